/*
 * Static checks that turn the session branch's state abbreviation into a profile by comparing it
 * with fixed values. getPerfilConfigurado tests V, then T, then W, and returns a fixed fallback
 * when none match. Every check reads session, branch and state without null checks, so callers
 * must pass a session whose branch has a state set.
 */
package evdemex;

import br.telnerio.commons.core.sistema.Sessao;

import unnamed.XorStringDecoderB;

public class PerfilPafEcf {

    /**
     * True when the state equals either of two fixed values.
     */
    public static boolean isPerfilW(Sessao sessao) {
        String uf = sessao.getFilial().getEstado();
        if (uf.equals(XorStringDecoderB.decryptWithFixedKey("")) || uf.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            return true;
        }
        return false;
    }

    public static boolean isPerfilV(Sessao sessao) {
        String uf = sessao.getFilial().getEstado();
        return uf.equals(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /***
     * @return se o estado está configurado como Perfil T
     */
    public static boolean isPerfilT(Sessao sessao) {
        String uf = sessao.getFilial().getEstado();
        return uf.equals(XorStringDecoderB.decryptWithFixedKey(""));
    }

    /***
     * @return o Perfil Configurado para as UF
     */
    public static String getPerfilConfigurado(Sessao sessao) {
        // The first matching check wins, so the order decides the result if a state satisfies more
        // than one check.
        if (isPerfilV(sessao)) {
            return XorStringDecoderB.decryptWithFixedKey("");
        } else if (isPerfilT(sessao)) {
            return XorStringDecoderB.decryptWithFixedKey("");
        } else if (isPerfilW(sessao)) {
            return XorStringDecoderB.decryptWithFixedKey("");
        }
        return XorStringDecoderB.decryptWithFixedKey("");
    }

    /**
     * Returns true unconditionally, whatever the state or session.
     */
    public static boolean isNovoPaf() {
        return true;
    }

    /**
     * True for every state except one fixed value.
     */
    public static boolean permiteImpressaoBarCozinha(Sessao sessao) {
        if (!sessao.getFilial().getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            return true;
        }
        return false;
    }
}
