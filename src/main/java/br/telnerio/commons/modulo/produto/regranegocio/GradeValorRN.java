/*
 * Checks the line/column grade choice made before variations are generated, and throws
 * UnicoMensagemUsuarioException with a user message at the first rule broken; getInstance fetches
 * the instance from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.GradeValorCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GradeValorRN extends GradeValorCommonRN {

    /**
     * Valida a grade escolhida para gerar as variações: a grade de linha é obrigatória, linha e coluna devem ser
     * grades diferentes e cada grade usada precisa de ao menos um valor selecionado.
     *
     * @param produto produto da grade (nulo no cadastro da grade padrão)
     */
    public void validar(Produto produto, Long idGradeLinha, Long idGradeColuna, List<GradeValor> valoresLinhas, List<GradeValor> valoresColunas)
            throws UnicoMensagemUsuarioException {
        // The checks run in this order, so the user sees only the first failure.
        if (Util.longNullOuZero(idGradeLinha)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // idGradeLinha is known to be non-null here; a null or zero column id never equals it, so
        // it passes this check.
        if (idGradeLinha.equals(idGradeColuna)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        if (!possuiSelecionado(valoresLinhas)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The column grade is optional: a null or zero id skips the check on its values.
        if (!Util.longNullOuZero(idGradeColuna) && !possuiSelecionado(valoresColunas)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    private static boolean possuiSelecionado(List<GradeValor> valores) {
        // A null or empty list counts as nothing selected; otherwise at least one value must have
        // isSelecionado true.
        return !Util.listNullOrEmpty(valores) && valores.stream().anyMatch(GradeValor::isSelecionado);
    }

    public static GradeValorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(GradeValorRN.class);
    }
}
