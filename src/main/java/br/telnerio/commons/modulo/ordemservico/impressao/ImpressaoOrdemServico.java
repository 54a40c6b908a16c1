package br.telnerio.commons.modulo.ordemservico.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.ValorCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCampoExtraCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ImpressaoOrdemServico extends ImpressaoDocumentoConfigurado {
    private final boolean davOS;
    private String arquivoDefault;
    private List<ValorCampoExtra> valoresExtra;
    private BigDecimal totalPesoBruto;
    private BigDecimal totalPesoLiquido;
    private BigDecimal totalDescontoBrutoProduto;
    private BigDecimal totalDescontoBrutoServico;

    public ImpressaoOrdemServico(Sessao sessao) {
        this(sessao, FilialRN.getInstance().aplicaRegrasDoPafEcf(sessao));
    }

    public ImpressaoOrdemServico(Sessao sessao, boolean pafEcf) {
        super(sessao);
        this.davOS = pafEcf;
        if (pafEcf) {
            this.arquivoDefault = "";
        }

        ConfiguracaoOrdemServico servico;
        try {
            servico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(sessao);
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), null, null, false, false, true, true, true);
        if (pafEcf) {
            this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), null, null, false, true, true);
            this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), null, null, false, true, true);
            this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), null, null, false, true, true);
        }

        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), Tratamento.CODIGO, false, true, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.STATUS, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                Tratamento.CODIGO, false, true, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                null, false, true, true);

        if (servico.isUsarArea()) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                    null, false, false, true);
        }

        if (servico.isUsarPrioridade()) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                    null, false, false, true);
        }

        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        }

        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        if (servico.isUsarDescricaoServicos()) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }

        if (servico.isUsarAtendimento()) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null),
                    Tratamento.LOCAL_ATENDIMENTO, false, false, true);
        }

        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.HORA_IMPRESSAO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.DATA_IMPRESSAO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TOTAL_DESCONTOS_SUBTOTAL, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TOTAL_LIQUIDO_PRODUTO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TOTAL_LIQUIDO_SERVICO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO_PRODUTO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO_SERVICO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_ITENS, false, false, true);

        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_ITENS_PRODUTOS, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_ITENS_SERVICOS, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_GERAL, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_PESO_BRUTO_ITEM, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_PESO_LIQUIDO_ITEM, false, false, true);

        String tabelaCampoExtra = ConfiguracaoOrdemServicoRN.getInstance().getTabelaCampoExtra(sessao.getFilial().getId());
        Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(tabelaCampoExtra);
        if (extras != null) {
            String nomeCampo;
            for (int i = 1; i <= 16; ++i) {
                nomeCampo = (String)BeanUtil.get(extras, XorStringDecoderB.decode("") + i);
                if (!Util.stringNullOrEmpty(nomeCampo) && !nomeCampo.contains(XorStringDecoderB.decode(""))) {
                    this.adicionaVariavel(TipoVariavel.CORPO, nomeCampo, "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i,
                            new ColunaSQL(XorStringDecoderB.decode("") + i, null), null, false, false, true);
                }
            }
        }

        List<ConfiguracaoCampoExtra> listaCamposExtras = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFIGURADOR_CAMPOS_ADICIONAIS)
                && !Util.listNullOrEmpty(listaCamposExtras = ConfiguracaoCampoExtraCommonRN.getInstance().buscarPorPrograma(602))) {
            for(ConfiguracaoCampoExtra campoExtra : listaCamposExtras) {
                this.adicionaVariavel(TipoVariavel.CORPO, campoExtra.getDescricao(), "", XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + campoExtra.getId(), null,
                        Tratamento.CAMPO_ADICIONAL_CONFIGURAVEL, false, false, true);
            }
        }

        if (!servico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.NENHUM)) {
            this.adicionaSubdivisao(XorStringDecoderB.decode("") + servico.getDescricao(), true);
            if (!Util.stringNullOrEmpty(servico.getDescricaoCampoChave())) {
                this.adicionaVariavel(TipoVariavel.CORPO, servico.getDescricaoCampoChave(), "", XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            }

            this.adicionaVariavel(TipoVariavel.CORPO, servico.getDescricao(), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            if (pafEcf) {
                if (TipoConfiguracaoOrdemServico.VEICULO.equals(servico.getTipo())) {
                    this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                            new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
                    this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                            new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
                    this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                            new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
                    this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                            new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
                    this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                            new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
                } else {
                    this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                            new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
                }
            }

            Extras campoExtra = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));
            if (campoExtra != null) {
                for (int i = 1; i <= 10; ++i) {
                    String nomeCampo = (String)BeanUtil.get(campoExtra, XorStringDecoderB.decode("") + i);
                    if (!Util.stringNullOrEmpty(nomeCampo) && !nomeCampo.contains(XorStringDecoderB.decode(""))) {
                        this.adicionaVariavel(TipoVariavel.CORPO, nomeCampo, "", XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i,
                                new ColunaSQL(XorStringDecoderB.decode("") + i, null, XorStringDecoderB.decode("")),
                                null, false, false, true);
                    }
                }
            }
        }

        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
                false, pafEcf, false, true, false);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null,
                false, true, false, true, false);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.EMAIL, false, false, true);
        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                Tratamento.RAZAO_SOCIAL_CLIENTE, false, pafEcf, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, true, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        Extras campoExtra = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));

        for(int i = 1; i <= QuantidadeCampoExtra.ENTIDADE.getQuantidade(); ++i) {
            String nomeCampo = super.getNomeCampoExtra(campoExtra, i);
            this.adicionaVariavel(TipoVariavel.CORPO, nomeCampo, "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i,
                    new ColunaSQL(XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("") + i,
                    XorStringDecoderB.decode("")), null, false, false, true);
        }

        if (servico.isUsarGarantia()) {
            this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.TIPO_GARANTIA, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
            this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OS_ORCAMENTO)) {
            this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.SITUACAO_ORCAMENTO, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        }

        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "",
                new ColunaSQL("", null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                Tratamento.DESCRICAO_PRODUTO, false, pafEcf, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""),
                ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                Tratamento.IMAGEM_PRODUTO, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null, XorStringDecoderB.decode("")), Tratamento.UNIDADE_MEDIDA, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.COLUNA_BIGDECIMAL_ZERADA, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.COLUNA_BIGDECIMAL_ZERADA, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.COLUNA_BIGDECIMAL_ZERADA, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.COLUNA_BIGDECIMAL_ZERADA, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO)) {
            this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
            this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null,
                    Tratamento.ENDERECO_PRODUTO_FILIAL, false, false, true);
        }

        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null,
                new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}), null, false, false, true);
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
            this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }

        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), Tratamento.QUANTIDADE, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.PRECO, false, pafEcf, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL((new Formula(XorStringDecoderB.decode(""))).mais(XorStringDecoderB.decode("")),
                XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, pafEcf, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null,
                Tratamento.SALDO_ESTOQUE_PRODUTO, false, false, true);
        Extras extrasProduto = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));
        String descricaoVariavel;
        if (extrasProduto != null) {
            for(int i = 1; i <= QuantidadeCampoExtra.PRODUTO.getQuantidade(); ++i) {
                String nomeCampo = (String)BeanUtil.get(extrasProduto, XorStringDecoderB.decode("") + i);
                if (!Util.stringNullOrEmpty(nomeCampo) && !nomeCampo.contains(XorStringDecoderB.decode(""))) {
                    descricaoVariavel = nomeCampo + XorStringDecoderB.decode("");
                    this.adicionaVariavel(TipoVariavel.ITEM, descricaoVariavel, "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i,
                            new ColunaSQL(XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("") + i,
                            XorStringDecoderB.decode("")), Tratamento.CAMPO_ADICIONAL_CONFIGURAVEL_PRODUTO, false, false, true);
                }
            }
        }

        Extras extrasServico = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));
        if (extrasServico != null) {
            for(int i = 1; i <= QuantidadeCampoExtra.SERVICO.getQuantidade(); ++i) {
                String nomeCampo = (String)BeanUtil.get(extrasServico, XorStringDecoderB.decode("") + i);
                if (!Util.stringNullOrEmpty(nomeCampo) && !nomeCampo.contains(XorStringDecoderB.decode(""))) {
                    descricaoVariavel = nomeCampo + XorStringDecoderB.decode("");
                    this.adicionaVariavel(TipoVariavel.ITEM, descricaoVariavel, "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i,
                            new ColunaSQL(XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("") + i,
                            XorStringDecoderB.decode("")), Tratamento.CAMPO_ADICIONAL_CONFIGURAVEL_SERVICO, false, false, true);
                }
            }
        }

        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaTextosLivres(100);
    }
}
