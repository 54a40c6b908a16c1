package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.domain.dao.PermissaoAcaoCommonDAO;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PermissaoAcaoCommonRN extends AbstractRegraNegocio<PermissaoAcao, PermissaoAcaoCommonDAO> {

    private void permissaoBotaoAlterarMP(List<PermissaoAcao> permissoes, int codigoPrograma) {
        if (LicencaManager.getInstance().isPlus()) {
            permissoes.add(new PermissaoAcao(codigoPrograma,
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        }
    }

    private List<PermissaoAcao> getPermissaoAcaoDefault(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), "",
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        return permissaoAcoes;
    }

    private List<PermissaoAcao> getPermissaoAcaoDefaultLiberado(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), "",
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_LIBERADO));
        return permissaoAcoes;
    }

    private List<PermissaoAcao> getPermissaoAcaoDefaultItem(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                TipoPermissaoAcao.ACESSO_NEGADO));
        return permissaoAcoes;
    }

    public List<PermissaoAcao> getPermissoesOrdemProducao(int codigoPrograma) {
        List<PermissaoAcao> permissaoAcoes = new ArrayList<PermissaoAcao>();
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        permissaoAcoes.add(new PermissaoAcao(codigoPrograma, XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), TipoPermissaoAcao.ACESSO_NEGADO));
        return permissaoAcoes;
    }

    /**
     * Verifica se o codigo do programa se enquadra nos intervalos ou codigos abaixo.
     */
    private boolean isProgramaSemPremissaoAcaoCadastrada(int codigoPrograma) {
        if (codigoPrograma > 5000 && codigoPrograma < 6000)
            return true;
        if (codigoPrograma > 500 && codigoPrograma < 600)
            return true;
        if (codigoPrograma == 912 || codigoPrograma == 903 || codigoPrograma == 917 || codigoPrograma == 914 ||
                codigoPrograma == 427 || codigoPrograma == 428 || codigoPrograma == 423 || codigoPrograma == 144 ||
                codigoPrograma == 1000049)
            return true;
        else
            return false;

    }

    public static PermissaoAcaoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PermissaoAcaoCommonRN.class);
    }

}
