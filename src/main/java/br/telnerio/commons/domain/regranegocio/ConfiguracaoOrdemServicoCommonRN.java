/*
 * Business rules for the per-branch service-order configuration. A configuration is loaded by
 * branch, and the session-based lookup creates and stores a default when none exists. Template
 * configurations are built for three configuration kinds. For export and import, the six CFOP
 * references are translated between stored ids and codes through NaturezaOperacaoCommonRN. The
 * extra-field table name comes from getTabelaCampoExtra, which depends on branch property 853.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfiguracaoOrdemServicoCommonDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoChaveObjeto;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;

import unnamed.XorStringDecoderB;

public class ConfiguracaoOrdemServicoCommonRN extends AbstractRegraNegocio<ConfiguracaoOrdemServico, ConfiguracaoOrdemServicoCommonDAO> {

    public ConfiguracaoOrdemServicoCommonRN() {
        super(new ConfiguracaoOrdemServicoCommonDAO());
    }

    public ConfiguracaoOrdemServicoCommonRN(ConfiguracaoOrdemServicoCommonDAO dao) {
        super(dao);
    }

    /**
     * Plain DAO lookup. Unlike the session overload, it never creates a configuration when none is
     * found.
     */
    public ConfiguracaoOrdemServico buscarPorIdFilial(Long idFilial) {
        return getDao().buscarPorIdFilial(idFilial);
    }

    /**
     * If the session's branch has no configuration, the default from OrdemServicoCommonRN is
     * persisted with incluir before it is returned. Later calls then find the stored record
     * instead of building another. Failures from incluir propagate as
     * UnicoMensagemUsuarioException.
     */
    public ConfiguracaoOrdemServico buscarPorIdFilial(Sessao sessaoAplicacao) throws UnicoMensagemUsuarioException {
        ConfiguracaoOrdemServico configuracao = getDao().buscarPorIdFilial(sessaoAplicacao.getIdFilial());

        if (configuracao == null) {
            configuracao = OrdemServicoCommonRN.getInstance().getConfiguracaoOrdemServicoDefault(sessaoAplicacao);
            incluir(configuracao, sessaoAplicacao);
        }

        return configuracao;
    }

    /**
     * Always starts from a new configuration. VEICULO gets a masked key field using the
     * vehicle-plate mask id. OFICINA_CONCERTO and MANUTENCAO get a plain text key with an empty
     * mask and also a template description. Any other kind, null included, returns the blank
     * object, because equals is called on the constant.
     */
    public ConfiguracaoOrdemServico getTemplatePorTipoConfiguracao(TipoConfiguracaoOrdemServico tipoConfiguracaoOS) {
        ConfiguracaoOrdemServico configuracao = new ConfiguracaoOrdemServico();

        if (TipoConfiguracaoOrdemServico.VEICULO.equals(tipoConfiguracaoOS)) {
            configuracao.setTipoObjeto(TipoObjetoConfOrdemServico.OBJETO);

            configuracao.setTipoCampoChave(TipoCampoChaveObjeto.MASCARA);
            configuracao.setDescricaoCampoChave(XorStringDecoderB.decode(""));
            configuracao.setMascaraCampoChave(TipoMascara.PLACA_VEICULO.getId());

            configuracao.setDescricao(XorStringDecoderB.decode(""));

            return configuracao;
        } else if (TipoConfiguracaoOrdemServico.OFICINA_CONCERTO.equals(tipoConfiguracaoOS)) {
            configuracao.setTipoObjeto(TipoObjetoConfOrdemServico.OBJETO);

            //configuração campo chave
            configuracao.setTipoCampoChave(TipoCampoChaveObjeto.TEXTO);
            configuracao.setDescricaoCampoChave(XorStringDecoderB.decode(""));
            configuracao.setMascaraCampoChave("");//sem máscara
            
            //configuração demais campos
            configuracao.setDescricao(XorStringDecoderB.decode(""));
            configuracao.setDescricaoTemplate(XorStringDecoderB.decode(""));

            return configuracao;
        } else if (TipoConfiguracaoOrdemServico.MANUTENCAO.equals(tipoConfiguracaoOS)) {
            configuracao.setTipoObjeto(TipoObjetoConfOrdemServico.OBJETO);

            //configuração campo chave
            configuracao.setTipoCampoChave(TipoCampoChaveObjeto.TEXTO);
            configuracao.setDescricaoCampoChave(XorStringDecoderB.decode(""));
            configuracao.setMascaraCampoChave("");//sem máscara
            
            //configuração demais campos
            configuracao.setDescricao(XorStringDecoderB.decode(""));
            configuracao.setDescricaoTemplate(XorStringDecoderB.decode(""));
        }

        return configuracao;
    }

    /**
     * Export direction: each of the six CFOP id fields that is neither null nor zero is looked up
     * by id, and that record's code is copied into the matching code field. When the lookup
     * returns null, the code field keeps whatever it held. Every field costs one separate lookup.
     */
    public void popularDadosAdicionaisExportacao(ConfiguracaoOrdemServico configuracaoOrdemServico, Long idFilial) {

        if (!Util.longNullOuZero(configuracaoOrdemServico.getIdCFOPExternaProduto())) {
            NaturezaOperacao cfopExternaProduto = NaturezaOperacaoCommonRN.getInstance().buscarPorId(configuracaoOrdemServico.getIdCFOPExternaProduto());
            if (cfopExternaProduto != null) {
                configuracaoOrdemServico.setCodigoCFOPExternaProduto(cfopExternaProduto.getCodigo());
            }
        }

        if (!Util.longNullOuZero(configuracaoOrdemServico.getIdCFOPExternaServico())) {
            NaturezaOperacao cfopExternaServico = NaturezaOperacaoCommonRN.getInstance().buscarPorId(configuracaoOrdemServico.getIdCFOPExternaServico());
            if (cfopExternaServico != null) {
                configuracaoOrdemServico.setCodigoCFOPExternaServico(cfopExternaServico.getCodigo());
            }
        }

        if (!Util.longNullOuZero(configuracaoOrdemServico.getIdCFOPInternaProduto())) {
            NaturezaOperacao cfopInternaProduto = NaturezaOperacaoCommonRN.getInstance().buscarPorId(configuracaoOrdemServico.getIdCFOPInternaProduto());
            if (cfopInternaProduto != null) {
                configuracaoOrdemServico.setCodigoCFOPInternaProduto(cfopInternaProduto.getCodigo());
            }
        }

        if (!Util.longNullOuZero(configuracaoOrdemServico.getIdCFOPInternaServico())) {
            NaturezaOperacao cfopInternaServico = NaturezaOperacaoCommonRN.getInstance().buscarPorId(configuracaoOrdemServico.getIdCFOPInternaServico());
            if (cfopInternaServico != null) {
                configuracaoOrdemServico.setCodigoCFOPInternaServico(cfopInternaServico.getCodigo());
            }
        }

        if (!Util.longNullOuZero(configuracaoOrdemServico.getIdCFOPExternaServicoST())) {
            NaturezaOperacao cfopExternaServicoST = NaturezaOperacaoCommonRN.getInstance().buscarPorId(configuracaoOrdemServico.getIdCFOPExternaServicoST());
            if (cfopExternaServicoST != null) {
                configuracaoOrdemServico.setCodigoCFOPExternaServicoST(cfopExternaServicoST.getCodigo());
            }
        }

        if (!Util.longNullOuZero(configuracaoOrdemServico.getIdCFOPInternaServicoST())) {
            NaturezaOperacao cfopInternaServicoST = NaturezaOperacaoCommonRN.getInstance().buscarPorId(configuracaoOrdemServico.getIdCFOPInternaServicoST());
            if (cfopInternaServicoST != null) {
                configuracaoOrdemServico.setCodigoCFOPInternaServicoST(cfopInternaServicoST.getCodigo());
            }
        }

        // The OS extras use the branch-dependent table name, while the object extras use a fixed
        // name that does not depend on the branch.
        configuracaoOrdemServico.setExtrasOS(ExtrasCommonRN.getInstance().buscarPorNomeTabela(getTabelaCampoExtra(idFilial)));
        configuracaoOrdemServico.setExtrasObjeto(ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode("")));
    }

    /**
     * Import direction, the inverse of export: each non-empty CFOP code is resolved with
     * buscarPorCodigo and its local id is stored. A code with no match leaves the id field
     * unchanged, so it may still hold the value it arrived with.
     */
    public void popularDadosAdicionaisImportacao(ConfiguracaoOrdemServico configuracaoOrdemServico, Long idFilial) {

        if (!Util.stringNullOrEmpty(configuracaoOrdemServico.getCodigoCFOPExternaProduto())) {
            NaturezaOperacao cfopExternaProduto = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(configuracaoOrdemServico.getCodigoCFOPExternaProduto());
            if (cfopExternaProduto != null) {
                configuracaoOrdemServico.setIdCFOPExternaProduto(cfopExternaProduto.getId());
            }
        }

        if (!Util.stringNullOrEmpty(configuracaoOrdemServico.getCodigoCFOPExternaServico())) {
            NaturezaOperacao cfopExternaServico = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(configuracaoOrdemServico.getCodigoCFOPExternaServico());
            if (cfopExternaServico != null) {
                configuracaoOrdemServico.setIdCFOPExternaServico(cfopExternaServico.getId());
            }
        }

        if (!Util.stringNullOrEmpty(configuracaoOrdemServico.getCodigoCFOPInternaProduto())) {
            NaturezaOperacao cfopInternaProduto = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(configuracaoOrdemServico.getCodigoCFOPInternaProduto());
            if (cfopInternaProduto != null) {
                configuracaoOrdemServico.setIdCFOPInternaProduto(cfopInternaProduto.getId());
            }
        }

        if (!Util.stringNullOrEmpty(configuracaoOrdemServico.getCodigoCFOPInternaServico())) {
            NaturezaOperacao cfopInternaServico = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(configuracaoOrdemServico.getCodigoCFOPInternaServico());
            if (cfopInternaServico != null) {
                configuracaoOrdemServico.setIdCFOPInternaServico(cfopInternaServico.getId());
            }
        }

        if (!Util.stringNullOrEmpty(configuracaoOrdemServico.getCodigoCFOPExternaServicoST())) {
            NaturezaOperacao cfopExternaServicoST = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(configuracaoOrdemServico.getCodigoCFOPExternaServicoST());
            if (cfopExternaServicoST != null) {
                configuracaoOrdemServico.setIdCFOPExternaServicoST(cfopExternaServicoST.getId());
            }
        }

        if (!Util.stringNullOrEmpty(configuracaoOrdemServico.getCodigoCFOPInternaServicoST())) {
            NaturezaOperacao cfopInternaServicoST = NaturezaOperacaoCommonRN.getInstance().buscarPorCodigo(configuracaoOrdemServico.getCodigoCFOPInternaServicoST());
            if (cfopInternaServicoST != null) {
                configuracaoOrdemServico.setIdCFOPInternaServicoST(cfopInternaServicoST.getId());
            }
        }

        // Renames the imported OS extras to this branch's table name, so they match the name that
        // export reads. Null extras are skipped, and the object extras are not touched here.
        if( configuracaoOrdemServico.getExtrasOS() != null ){
            configuracaoOrdemServico.getExtrasOS().setNometabela(getTabelaCampoExtra(idFilial));
        }
    }

    /**
     * Starts from a fixed base name. When property 853 is true for the branch, a fixed piece
     * followed by the branch id is appended. Example: with the property on and idFilial 7, the
     * result is the base, then the piece, then "7". With the property off, every branch gets the
     * same name.
     */
    public String getTabelaCampoExtra(Long idFilial) {
        String nomeCampo = XorStringDecoderB.decode("");
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 853)) {
            nomeCampo += XorStringDecoderB.decode("") + idFilial;
        }
        return nomeCampo;
    }

    /**
     * Shared instance obtained from PoolRegraNegocio by this class.
     */
    public static ConfiguracaoOrdemServicoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoOrdemServicoCommonRN.class);
    }
    
}
