/*
 * Builds the printable service order document on top of the configurable-document base class. The
 * constructor registers every body and item variable, grouped under subdivisions and followed by
 * free texts, and switches some on or off by branch configuration, licensed features, a branch
 * property and the PAF-ECF mode. At print time the body and item queries supply rows,
 * inicializaCorpo sums weights and item discounts for the current order, and trataValor converts
 * each raw value according to its variable's treatment, reading those sums. A separate PDF path
 * serves the DEFAULT print type, and imprimirOutrasInformacoes lays out the order's photos on
 * extra graphic pages.
 */
package br.telnerio.commons.modulo.ordemservico.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ComandoImpressao;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.ValorCampoExtra;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumSituacaoOrcamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.LocalAtendimento;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoGarantia;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCampoExtraCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.ValorCampoExtraCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemNumeroSerieRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import com.lowagie.text.Image;

/**
 * Classe que trata a impressão da Ordem de Serviço
 */
public class ImpressaoOrdemServico extends ImpressaoDocumentoConfigurado {
    // Quando true, inclui também o tipo de impressão DEFAULT
    private final boolean davOS;
    /**
     * Report template handed to Util.executaRelatorioEmPDF by executaRelatorioDefault. It is
     * assigned only when the instance is built in PAF-ECF mode, which is also the only mode whose
     * print type list includes DEFAULT; in the other mode the field stays null.
     */
    private String arquivoDefault;
    /**
     * Cache of the configurable additional field values for program 602. The first
     * CAMPO_ADICIONAL_CONFIGURAVEL variable that trataValor handles loads it from the record id,
     * and every later one on the same instance reuses that list instead of querying again.
     */
    private List<ValorCampoExtra> valoresExtra;
    /**
     * Gross weight summed over all items of the current order by inicializaCorpo, each item adding
     * two of its columns multiplied. TOTAL_PESO_BRUTO_ITEM returns it as is, so it is null until
     * inicializaCorpo has run once.
     */
    private BigDecimal totalPesoBruto;
    /**
     * Net weight counterpart of totalPesoBruto, built the same way from a different item column by
     * inicializaCorpo and returned as is by TOTAL_PESO_LIQUIDO_ITEM.
     */
    private BigDecimal totalPesoLiquido;
    /**
     * Sum of the discount column over items whose type equals TipoRegistroProduto.PRODUTO, reset
     * to zero by each inicializaCorpo call. trataValor adds it into the gross product total, the
     * overall gross total and three discount totals, so those treatments need inicializaCorpo to
     * have run first or they meet a null field.
     */
    private BigDecimal totalDescontoBrutoProduto;
    /**
     * Service counterpart of totalDescontoBrutoProduto: discounts of items whose type equals
     * TipoRegistroProduto.SERVICO, read by the gross service total, the overall gross total and
     * the discount totals in trataValor.
     */
    private BigDecimal totalDescontoBrutoServico;

    /**
     * Chooses the mode from the session's branch: when FilialRN reports that PAF-ECF rules apply,
     * the instance is built in that mode, which changes the print types, the code formatting and
     * several registered variables.
     */
    public ImpressaoOrdemServico(Sessao sessao) {
        this(sessao, FilialRN.getInstance().aplicaRegrasDoPafEcf(sessao));
    }

    /**
     * Registers the whole variable catalogue at construction, so which variables exist is fixed by
     * the configuration, licences and properties read here; changes made to them after the object
     * is created are not seen by this instance.
     */
    public ImpressaoOrdemServico(Sessao sessao, boolean pafEcf) {
        super(sessao);
        this.davOS = pafEcf;
        // Only this mode sets the default report template; otherwise arquivoDefault keeps its null
        // default.
        if (pafEcf) {
            this.arquivoDefault = "";
        }

        // The branch's service order configuration decides which optional groups get registered
        // below: area, priority, service descriptions, attendance, the object block and warranty.
        ConfiguracaoOrdemServico servico;
        try {
            // A user-message failure while loading the configuration is turned into an unchecked
            // UnicoException, so construction fails outright instead of continuing without the
            // configuration.
            servico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(sessao);
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Variables registered after this call, up to the next adicionaSubdivisao, follow this
        // subdivision; every group below is opened the same way, so moving a call across a
        // subdivision moves its variable into another group.
        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        // Free-text variable registered with the longest argument list in the constructor; all its
        // flags are constants, so it exists in both modes.
        this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), null, null, false, false, true, true, true);
        // Three more free-text variables exist only in PAF-ECF mode, so a layout built in that
        // mode can reference variables the other mode never registers.
        if (pafEcf) {
            this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), null, null, false, true, true);
            this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), null, null, false, true, true);
            this.adicionaVariavel(TipoVariavel.TEXTOLIVRE, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), null, null, false, true, true);
        }

        // First body variable; the CODIGO treatment makes trataValor replace the raw number with
        // OrdemServicoRN's formatted DAV code in PAF-ECF mode and leave it unchanged otherwise.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), Tratamento.CODIGO, false, true, true);
        // The STATUS treatment ignores the raw value and reads an integer column from the row,
        // returning the StatusOrdemServico constant with that id.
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
        // Bound through the three-argument ColunaSQL form; it also uses CODIGO, so this value is
        // reformatted as a DAV code in PAF-ECF mode too.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                Tratamento.CODIGO, false, true, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")),
                null, false, true, true);

        // Registered only when the branch configuration turns areas on; a layout that references
        // it under another configuration will not find the variable.
        if (servico.isUsarArea()) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                    null, false, false, true);
        }

        // Registered only when the branch configuration turns priorities on, following the same
        // rule as the area variable above.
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
        // Depends on the licensed feature for payment terms by document type, checked once here at
        // construction rather than at print time.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        }

        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        // Both service-description variables are added or left out together with the configuration
        // flag.
        if (servico.isUsarDescricaoServicos()) {
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }

        // Attendance variables come as a pair; the second goes through LOCAL_ATENDIMENTO, which
        // reads an integer column and returns the LocalAtendimento constant with that id.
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
        // No column is bound here: HORA_IMPRESSAO makes trataValor return the current date and
        // time from DataHoraFactory when the value is formatted, not any stored value.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.HORA_IMPRESSAO, false, false, true);
        // DATA_IMPRESSAO likewise returns the current date at formatting time.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.DATA_IMPRESSAO, false, false, true);
        // TOTAL_DESCONTOS_SUBTOTAL replaces the raw value with the sum of three discount columns
        // of the body row, e.g. 5.00 + 0.00 + 2.00 = 7.00.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TOTAL_DESCONTOS_SUBTOTAL, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                null, false, false, true);
        // TOTAL_LIQUIDO_PRODUTO subtracts one body column from another, e.g. 150.00 − 20.00 =
        // 130.00; the service variable below does the same with its own pair of columns.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TOTAL_LIQUIDO_PRODUTO, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new ColunaSQL(XorStringDecoderB.decode(""), null),
                Tratamento.TOTAL_LIQUIDO_SERVICO, false, false, true);
        // The gross product total has no column of its own: trataValor adds the product item
        // discounts summed in inicializaCorpo to a net column, e.g. 90.00 + 10.00 = 100.00.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO_PRODUTO, false, false, true);
        // Gross service total built the same way from the service item discount sum.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO_SERVICO, false, false, true);
        // The item discount totals come only from inicializaCorpo's sums: both together here, then
        // products alone and services alone.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_ITENS, false, false, true);

        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_ITENS_PRODUTOS, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_ITENS_SERVICOS, false, false, true);
        // Overall discount: three body columns plus both item discount sums, e.g. 5 + 0 + 2 + 3 +
        // 4 = 14.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_DESCONTOS_GERAL, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), null, false, false, true);
        // TOTAL_BRUTO adds one body column, both item discount sums and three more body columns
        // into a single value.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_BRUTO, false, false, true);
        // Total weights are the sums accumulated over every item in inicializaCorpo, not values
        // read from the body row.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_PESO_BRUTO_ITEM, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.TOTAL_PESO_LIQUIDO_ITEM, false, false, true);

        // Branch-specific extra fields: the table name comes from the service order configuration
        // for the session's branch, and nothing is registered when ExtrasCommonRN finds no Extras
        // record for that table.
        String tabelaCampoExtra = ConfiguracaoOrdemServicoRN.getInstance().getTabelaCampoExtra(sessao.getFilial().getId());
        Extras extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(tabelaCampoExtra);
        if (extras != null) {
            String nomeCampo;
            // Each label is read by reflection from the Extras bean as a property named by a fixed
            // prefix plus the index 1 to 16; empty labels and labels containing the marker text
            // are skipped, so registered fields can have gaps, e.g. only 1, 2 and 5.
            for (int i = 1; i <= 16; ++i) {
                nomeCampo = (String)BeanUtil.get(extras, XorStringDecoderB.decode("") + i);
                if (!Util.stringNullOrEmpty(nomeCampo) && !nomeCampo.contains(XorStringDecoderB.decode(""))) {
                    this.adicionaVariavel(TipoVariavel.CORPO, nomeCampo, "", XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i,
                            new ColunaSQL(XorStringDecoderB.decode("") + i, null), null, false, false, true);
                }
            }
        }

        // The list stays null unless the feature is licensed, because the assignment inside the
        // condition is evaluated only after isAtiva returns true.
        List<ConfiguracaoCampoExtra> listaCamposExtras = null;
        // Program 602 must match the one trataValor uses to load values, or no value would ever
        // match a registered field.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFIGURADOR_CAMPOS_ADICIONAIS)
                && !Util.listNullOrEmpty(listaCamposExtras = ConfiguracaoCampoExtraCommonRN.getInstance().buscarPorPrograma(602))) {
            for(ConfiguracaoCampoExtra campoExtra : listaCamposExtras) {
                // One variable per configured field, its code ending in the field id; trataValor
                // later matches that code against ValorCampoExtra.getCampo ignoring case.
                this.adicionaVariavel(TipoVariavel.CORPO, campoExtra.getDescricao(), "", XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + campoExtra.getId(), null,
                        Tratamento.CAMPO_ADICIONAL_CONFIGURAVEL, false, false, true);
            }
        }

        // The object group is skipped entirely when the configuration's object type is NENHUM;
        // otherwise its subdivision title ends with the configuration's own description.
        if (!servico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.NENHUM)) {
            this.adicionaSubdivisao(XorStringDecoderB.decode("") + servico.getDescricao(), true);
            // The key field variable is added only when the configuration gives it a description,
            // which becomes its label.
            if (!Util.stringNullOrEmpty(servico.getDescricaoCampoChave())) {
                this.adicionaVariavel(TipoVariavel.CORPO, servico.getDescricaoCampoChave(), "", XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            }

            // Labelled with the configuration's description, the same text used in the subdivision
            // title above.
            this.adicionaVariavel(TipoVariavel.CORPO, servico.getDescricao(), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
            // In PAF-ECF mode a vehicle-type configuration gets five extra variables and every
            // other type gets one; outside that mode none of these are added.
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

            // Up to 10 extra fields of the object table, filtered like the branch extras: empty
            // labels and labels containing the marker text are dropped.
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

        // New group; the variables up to the email entry belong to it.
        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        // Uses the form with five trailing flags; the second follows pafEcf, so this variable's
        // setting differs between the two modes.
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
        // Same five-flag form as above, but with that flag fixed to true.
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
        // EMAIL binds no column: trataValor returns the default mailbox address of the logged-in
        // user for the session's branch.
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null, Tratamento.EMAIL, false, false, true);
        // New group; its variables run until the entity extra fields.
        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL("", null, XorStringDecoderB.decode("")), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        // RAZAO_SOCIAL_CLIENTE keeps the raw value when it has text and falls back to another
        // column of the row when it is null or empty; the flag after it follows pafEcf.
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
        // Bound through the ColunaSQL form that takes an array of two names; the same form recurs
        // several times in this group.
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
        // Entity extra fields: unlike the other extras loops, every index from 1 to
        // QuantidadeCampoExtra.ENTIDADE is registered with no label filter here, and the lookup
        // result is passed to the base class's getNomeCampoExtra without a null check.
        Extras campoExtra = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderB.decode(""));

        for(int i = 1; i <= QuantidadeCampoExtra.ENTIDADE.getQuantidade(); ++i) {
            String nomeCampo = super.getNomeCampoExtra(campoExtra, i);
            this.adicionaVariavel(TipoVariavel.CORPO, nomeCampo, "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + i,
                    new ColunaSQL(XorStringDecoderB.decode("") + i, XorStringDecoderB.decode("") + i,
                    XorStringDecoderB.decode("")), null, false, false, true);
        }

        // Warranty group appears only when the configuration uses warranties; its first variable
        // maps an integer column to the TipoGarantia constant with that id.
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

        // Second commission group, present only with the SEGUNDO_COMISSIONADO feature licensed.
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

        // Budget group, present only with OS_ORCAMENTO licensed; SITUACAO_ORCAMENTO maps an
        // integer column to EnumSituacaoOrcamento by id.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OS_ORCAMENTO)) {
            this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.SITUACAO_ORCAMENTO, false, false, true);
            this.adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", "",
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        }

        // Item group: the variables from here on are registered as TipoVariavel.ITEM and read
        // columns of the item query built by getUSelectItem.
        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "",
                new ColunaSQL("", null, XorStringDecoderB.decode("")), null, false, false, true);
        // DESCRICAO_PRODUTO extends the description with the item's variation texts and serial
        // numbers; the flag after it follows pafEcf.
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                Tratamento.DESCRICAO_PRODUTO, false, pafEcf, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        // The second argument starts with the print-image command id; IMAGEM_PRODUTO supplies
        // stored bytes, a downloaded image or the bytes of a local file.
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""),
                ComandoImpressao.COMANDO_IMPRIMIR_IMG.getId() + XorStringDecoderB.decode(""), "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")),
                Tratamento.IMAGEM_PRODUTO, false, false, true);
        // UNIDADE_MEDIDA rewrites the unit with Util.getUnidadeMedidaEmbalagem, passing a decimal
        // and an integer column of the item row.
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
        // These four use COLUNA_BIGDECIMAL_ZERADA, which blanks null or numerically zero values,
        // e.g. 0.00 prints as nothing while 3.50 is kept.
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
        // The location source depends on licences: with ESTOQUE_PRODUTO a column holds it;
        // otherwise, with ESTOQUE_PRODUTO_FILIAL, ENDERECO_PRODUTO_FILIAL fetches it from the
        // product's branch stock settings; with neither, no variable is added.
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
        // Boolean property 37 is read for the branch held by Contexto, not the branch of the
        // session passed in, and decides whether this item variable exists.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 37)) {
            this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                    new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        }

        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        // QUANTIDADE prefers a text column when it is filled and otherwise rounds the quantity to
        // a per-row scale.
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), "", new ColunaSQL("", null), Tratamento.QUANTIDADE, false, false, true);
        // PRECO rounds the price to a per-row scale, defaulting to two decimals; the flag after it
        // follows pafEcf.
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), Tratamento.PRECO, false, pafEcf, true);
        // Value computed in the query by a Formula that adds one expression to another, rather
        // than read from a single column.
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL((new Formula(XorStringDecoderB.decode(""))).mais(XorStringDecoderB.decode("")),
                XorStringDecoderB.decode("")), null, false, false, true);
        // The only item variable here registered with an empty label.
        this.adicionaVariavel(TipoVariavel.ITEM, "", "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, false, true);
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null), null, false, pafEcf, true);
        // SALDO_ESTOQUE_PRODUTO binds no column; trataValor asks ProdutoRN for the stock balance
        // or returns zero.
        this.adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), null,
                Tratamento.SALDO_ESTOQUE_PRODUTO, false, false, true);
        // Product extra fields get a suffix on their label, and
        // CAMPO_ADICIONAL_CONFIGURAVEL_PRODUTO blanks them on rows whose item type is not PRODUTO,
        // so service lines show no product fields.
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

        // Service counterpart: CAMPO_ADICIONAL_CONFIGURAVEL_SERVICO blanks these on rows whose
        // item type is not SERVICO.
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

        // Closing group, followed by free-text variables requested with a count of 100.
        this.adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        this.adicionaTextosLivres(100);
    }

    /**
     * Esse método retorna a lista de TipoImpressao a ser utilizada.
     *
     * @return {@code List<TipoImpressao>}
     */
    @Override
    public List<TipoImpressao> getListTiposImpressao() {
        // DEFAULT, which executaRelatorioDefault serves, is offered only in PAF-ECF mode; both
        // lists come from Arrays.asList and are fixed-size, so callers cannot add or remove types.
        if (davOS) {
            return Arrays.asList(
                    TipoImpressao.DEFAULT,
                    TipoImpressao.MATRICIAL,
                    TipoImpressao.GRAFICO,
                    TipoImpressao.IMPRESSORA_NAO_FISCAL,
                    TipoImpressao.IREPORT_CONFIGURADO
            );
        }

        return Arrays.asList(
                TipoImpressao.MATRICIAL,
                TipoImpressao.GRAFICO,
                TipoImpressao.IMPRESSORA_NAO_FISCAL,
                TipoImpressao.IREPORT_CONFIGURADO
        );
    }

    /**
     * Esse método informa se a impressão usará o bloco de produtos.
     *
     * @return {@code true}
     */
    @Override
    public boolean isProdutos() {
        return true;
    }

    /**
     * Número mínimo de linhas do documento.
     *
     * @return quantidade mínima de linhas
     */
    @Override
    public int getNumeroMinimoLinhasDocumento() {
        // Fixed at 33 whatever the layout or the number of items.
        return 33;
    }

    /**
     * Esse método retorna o UsqlSelect para o bloco CORPO, informado no
     * relatório de impressão.
     *
     * @param codigo códigos do registro; apenas o primeiro é usado
     * @return UsqlSelect do bloco corpo
     */
    @Override
    public USelect getUSelectCorpo(Long... codigo) {
        // Calling with an empty array throws ArrayIndexOutOfBoundsException at codigo[0]; with
        // several codes the rest are ignored.
        USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        usql.add(new ColunaSQL(""));
        usql.add(new Condicao("", Operador.IGUAL, codigo[0]));

        return usql;
    }

    /**
     * Esse método retorna o UsqlSelect para o bloco ITEM, informado no relatório
     * de impressão.
     *
     * @param codigo código do registro
     * @return UsqlSelect do bloco item
     */
    @Override
    public USelect getUSelectItem(Long codigo) {
        // Item query for one order: a referenced table, plain and three-argument columns, a filter
        // on the given code and two orderings. trataValor reads further columns of this row by
        // name, so dropping a column here can break those reads.
        USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));

        usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        // The code filter sits among the columns; it is the only condition, so every item row of
        // that order is returned.
        usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, codigo));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                               XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        // Two orderings added in sequence; the second applies where the first leaves ties.
        usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        usql.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        return usql;
    }

    /**
     * Converts one variable's raw value for printing. The switch picks by treatment; most cases
     * return at once, while RAZAO_SOCIAL_CLIENTE, CODIGO, the three configurable-field cases and
     * SALDO_ESTOQUE_PRODUTO can break and reach the final return with the value unchanged or
     * replaced. Extra columns come from the current row of sql, which must sit on the row being
     * printed.
     */
    @Override
    public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object valor, Sql sql) {
        // Used only by ENDERECO_PRODUTO_FILIAL.
        long idRegistro;

        switch (variavelLayout.getTratamento()) {
            case PRECO:
                // A scale of zero in the row means two decimals; e.g. 12.345 with scale 0 becomes
                // 12.34 under HALF_EVEN, and with scale 3 stays 12.345.
                int preco = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                valor = ((BigDecimal) valor).setScale((preco == 0 ? 2 : preco), BigDecimal.ROUND_HALF_EVEN);
                return valor;
            case QUANTIDADE:
                // A filled text column wins over the number; otherwise the quantity is rounded
                // HALF_EVEN to the row's scale, e.g. 2.5 at scale 0 becomes 2 and 3.5 becomes 4.
                String retornoQuantidade = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                if (!Util.stringNullOrEmpty(retornoQuantidade)) {
                    return valor = retornoQuantidade;
                }
                valor = ((BigDecimal) valor).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
                return valor;
            case UNIDADE_MEDIDA:
                // Combines the unit text with a decimal and an integer column through
                // Util.getUnidadeMedidaEmbalagem.
                valor = Util.getUnidadeMedidaEmbalagem((String) valor, sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                return valor;
            case DESCRICAO_PRODUTO:
                // The variation column is split into key/value entries; each key is looked up as a
                // TIPO_VARIACAO of the row's product, giving its description, a separator and the
                // entry value.
                String variacoes = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                String descricaoTipo = VariacaoRN.getInstance().stringToMap(variacoes).entrySet().stream()
                        .map(entrada -> {
                            Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), TipoVariacao.TIPO_VARIACAO, entrada.getKey());
                            // An entry with no matching Variacao contributes an empty string,
                            // which still takes its place in the space-joined result.
                            return variacao != null ? variacao.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + entrada.getValue() : "";
                        }
                        ).collect(Collectors.joining(" "));

                // Serial numbers come from a row column first; only when that is empty does
                // OrdemServicoItemNumeroSerieRN load them for the item id.
                String numerosSerie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

                if (Util.stringNullOrEmpty(numerosSerie)) {
                    numerosSerie = OrdemServicoItemNumeroSerieRN.getInstance().buscarNumerosSerieParaImpressao(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                }

                // Result: the raw description, a space, the joined variation texts, then the
                // serial numbers on a new line only when there are any; the space is added even
                // with no variations.
                return valor = valor + " " + descricaoTipo + (numerosSerie.isEmpty() ? "" : Util.newLine() + numerosSerie);
            case STATUS:
                // The enum cases read an integer column rather than the raw value and return the
                // constant with that id from EnumUtils.
                return valor = EnumUtils.getPorId(StatusOrdemServico.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case LOCAL_ATENDIMENTO:
                return valor = EnumUtils.getPorId(LocalAtendimento.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case TIPO_GARANTIA:
                return valor = EnumUtils.getPorId(TipoGarantia.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case RAZAO_SOCIAL_CLIENTE:
                // Blank or null raw text falls back to another column of the row; a filled value
                // breaks and is returned unchanged.
                if (Util.stringNullOrEmpty((String) valor)) {
                    return valor = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                }
                break;
            case CODIGO:
                // Only PAF-ECF mode reformats the code; a null value is treated as 0, and e.g. 125
                // is parsed through its text as 125 before OrdemServicoRN formats it.
                if (davOS) {
                    Long codigo = valor != null ? Long.parseLong(String.valueOf(valor)) : Long.valueOf(0);
                    return valor = OrdemServicoRN.getInstance().getCodigoDavFormatado(codigo);
                }
                break;
            case CAMPO_ADICIONAL_CONFIGURAVEL:
                // The cache is filled once, from the record id of the first row that needs it, for
                // program 602.
                if (Objects.isNull(valoresExtra)) {
                    valoresExtra = ValorCampoExtraCommonRN.getInstance().buscarPorProgramaIdRegistro(602, sql.getLong(""));
                }

                ValorCampoExtra extra;
                // The first value whose campo equals the variable's code ignoring case wins; with
                // no match or an empty list, the raw value reaches the final return.
                if (!Util.listNullOrEmpty(valoresExtra)
                        && Objects.nonNull(extra = valoresExtra.stream()
                                .filter(valorCampo -> valorCampo.getCampo().equalsIgnoreCase(variavelLayout.getCodigo()))
                                .findFirst()
                                .orElse(null))) {
                    valor = extra.getValor();
                }
                break;
            case CAMPO_ADICIONAL_CONFIGURAVEL_PRODUTO:
                // Product-only extra fields become null on rows whose item type differs from
                // PRODUTO, and keep the raw value on product rows.
                if (!TipoRegistroProduto.PRODUTO.getId().equals(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                    return valor = null;
                }
                break;
            case CAMPO_ADICIONAL_CONFIGURAVEL_SERVICO:
                // Same rule for service-only fields, keyed on SERVICO.
                if (!TipoRegistroProduto.SERVICO.getId().equals(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                    return valor = null;
                }
                break;                
            case PESO_BRUTO_ITEM:
                // Per-item weight: one row column times another, e.g. 2 × 1.5 = 3.0; the net
                // weight case below multiplies a different column the same way.
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).multiply(sql.getBigDecimal(""));
            case PESO_LIQUIDO_ITEM:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).multiply(sql.getBigDecimal(""));
            case TOTAL_PESO_BRUTO_ITEM:
                // Totals come from inicializaCorpo, not from the row.
                return valor = totalPesoBruto;
            case TOTAL_PESO_LIQUIDO_ITEM:
                return valor = totalPesoLiquido;
            case TOTAL_BRUTO_PRODUTO:
                // Gross equals a net column plus the item discounts summed in inicializaCorpo,
                // e.g. 90.00 + 10.00 = 100.00.
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).add(totalDescontoBrutoProduto);
            case TOTAL_BRUTO_SERVICO:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).add(totalDescontoBrutoServico);
            case TOTAL_LIQUIDO_PRODUTO:
                // Net equals one row column minus another, e.g. 150.00 − 20.00 = 130.00.
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case TOTAL_LIQUIDO_SERVICO:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case TOTAL_BRUTO:
                // Sums one row column, both item discount totals and three more row columns.
                return valor = sql.getBigDecimal("").add(totalDescontoBrutoServico).add(totalDescontoBrutoProduto)
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case HORA_IMPRESSAO:
                // Taken at formatting time, so two prints of the same order show different times.
                return valor = DataHoraFactory.getDataHora();                
            case DATA_IMPRESSAO:
                return valor = DataHoraFactory.getData();
            case ENDERECO_PRODUTO_FILIAL:
                // Reads the item id and returns the address from the product's stock settings for
                // the session's branch.
                idRegistro = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                return valor = ComplementoProdutoFilialRN.getInstance().buscarConfiguracaoEstoque(sessao.getIdFilial(), idRegistro).getEndereco();
            case IMAGEM_PRODUTO:
                // Stored image bytes are read first; they become the result unless a download or a
                // local file replaces them below.
                byte[] caminhoFoto = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
                // In web mode the image is downloaded from the path column through the web image
                // handler; with no handler set, execution falls through and returns the stored
                // bytes.
                if (UnicoSistema.isWeb()) {
                    String caminhoImagem = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    try {
                        if (Objects.nonNull(getTrataImagemWeb())) {
                            return valor = getTrataImagemWeb().downloadImagem(caminhoImagem);
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        // A download failure becomes an unchecked UnicoException carrying the
                        // original error code.
                        throw new UnicoException(ex.getCodigoErro(), ex);
                    }
                } else {
                    String caminhoArquivo;
                    File arquivoImagem;
                    // Without stored bytes, falls back to reading the image from the local file path
                    if ((Objects.isNull(caminhoFoto) || caminhoFoto.length == 0)
                            && !Util.stringNullOrEmpty(caminhoArquivo = sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
                            && (arquivoImagem = new File(caminhoArquivo)).exists()) {
                        // Reading the file can only happen when no bytes were stored, the path is
                        // filled and the file exists; a read failure becomes an unchecked
                        // UnicoException.
                        try {
                            return valor = Util.file2ByteArray(arquivoImagem);
                        } catch (UnicoMensagemUsuarioException ex) {
                            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
                        }
                    }
                }
                // Reached when nothing replaced the stored bytes, so they are returned as read,
                // possibly null or empty.
                return valor = caminhoFoto;
            case EMAIL:
                // Uses the user held by Contexto together with the session's branch.
                return valor = CaixaEmailRN.getInstance().getEmailPadrao(Contexto.getInstance().getUsuario(), sessao.getFilial());
            case COLUNA_BIGDECIMAL_ZERADA:
                // Keeps the original object when it parses to a non-zero number, else returns
                // null, e.g. "0.00" yields null and "3.50" stays.
                return valor = Objects.nonNull(valor) && !Util.bigDecimalNullOrZero(Util.string2BigDecimal(valor.toString())) ? valor : null;
            case TOTAL_DESCONTOS_ITENS:
                // Both item discount sums from inicializaCorpo, e.g. 10 + 4 = 14.
                return valor = totalDescontoBrutoProduto.add(totalDescontoBrutoServico);
            case TOTAL_DESCONTOS_ITENS_PRODUTOS:
                return valor = totalDescontoBrutoProduto;
            case TOTAL_DESCONTOS_ITENS_SERVICOS:
                return valor = totalDescontoBrutoServico;
            case TOTAL_DESCONTOS_GERAL:
                // Three row discount columns plus both item discount sums.
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(totalDescontoBrutoProduto).add(totalDescontoBrutoServico);
            case TOTAL_DESCONTOS_SUBTOTAL:
                // Only the three row discount columns, without the item sums.
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case SITUACAO_ORCAMENTO:
                return valor = EnumUtils.getPorId(EnumSituacaoOrcamento.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case SALDO_ESTOQUE_PRODUTO:
                // The value starts at zero, so when the conditions fail the break returns zero
                // rather than the raw value.
                valor = BigDecimal.ZERO;
                String tipoItem;
                // The balance is queried only when the item type column is filled and matches the
                // expected type, and the kit column is not KIT_PAI; three row ids and a zero go to
                // ProdutoRN.getSaldoEstoque.
                if (!Util.stringNullOrEmpty(tipoItem = sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
                        && tipoItem.equalsIgnoreCase("")
                        && sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) != TipoKit.KIT_PAI.getId()) {
                    return valor = ProdutoRN.getInstance().getSaldoEstoque(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                            sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), 0, sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                }
                break;
        }

        // Variables without special handling, and cases that break, return the value here, changed
        // or not.
        return valor;
    }

    /**
     * Recomputes the order-level sums that trataValor reads, once per body record: it zeroes all
     * four, queries every item of the record named by sqlEntrada and accumulates. Resetting first
     * keeps the sums of a previously printed order out of this one.
     */
    @Override
    public void inicializaCorpo(Layout layout, final Sql sqlEntrada) {
        totalPesoBruto = BigDecimal.ZERO;
        totalPesoLiquido = BigDecimal.ZERO;
        totalDescontoBrutoProduto = BigDecimal.ZERO;
        totalDescontoBrutoServico = BigDecimal.ZERO;

        // Consultar os itens para obter alguns totalizadores
        USelect us = new USelect(XorStringDecoderB.decode(""));
        us.add(new Referencia(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(""));
        us.add(new ColunaSQL(XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        us.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // Items are selected for the id taken from the body row being printed.
        us.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sqlEntrada.getLong("")));
        Sql sql = new Sql(us);
        sql.executaQuery();
        while (sql.next()) {
            // Each item adds the product of two of its columns to each weight, e.g. 3 × 0.5 adds
            // 1.5.
            totalPesoBruto = totalPesoBruto.add(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
            totalPesoLiquido = totalPesoLiquido.add(sql.getBigDecimal("").multiply(sql.getBigDecimal(XorStringDecoderB.decode(""))));
            // Discounts are split by item type; items of any other type add to the weights but to
            // neither discount sum.
            if (TipoRegistroProduto.PRODUTO.getId().equals(sql.getString(XorStringDecoderB.decode("")))) {
                totalDescontoBrutoProduto = totalDescontoBrutoProduto.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            } else if (TipoRegistroProduto.SERVICO.getId().equals(sql.getString(XorStringDecoderB.decode("")))) {
                totalDescontoBrutoServico = totalDescontoBrutoServico.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
            }
        }
        // The item query is closed once all rows are read, before the sums are used.
        sql.close();
    }

    /**
     * PDF path for the DEFAULT print type: loads the order by the id in sqlEntrada, adds
     * OrdemServicoRN's print parameters to the base class's Jasper parameter map, fetches the
     * items as a list and renders arquivoDefault with them for the requested number of copies.
     */
    @Override
    public ByteArrayOutputStream executaRelatorioDefault(final Sessao sessao, final Sql sqlEntrada, final int copias, final Layout layoutRelatorio)
            throws UnicoMensagemUsuarioException {
        // Retorna a ordem de serviço
        final OrdemServico ordemServico = OrdemServicoRN.getInstance().buscarPorId(sqlEntrada.getLong(""));

        // Carregar parametros de impressao
        super.getParametrosJasper().putAll(OrdemServicoRN.getInstance().getParametrosImpressaoDavOS(sessao, ordemServico));

        // Buscar lista dos itens, conforme os campos utilizados no relatório
        // padrão
        final List listaItens = OrdemServicoRN.getInstance().getItensDavOSParaImpressao(ordemServico);

        return Util.executaRelatorioEmPDF(arquivoDefault, super.getParametrosJasper(), listaItens, copias);

    }

    /**
     * @see br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado#imprimirOutrasInformacoes(Sessao,
     * Layout, Long)
     */
    @Override
    protected void imprimirOutrasInformacoes(Sessao sessao, Layout layoutRelatorio, Long idOrdemServico)
            throws UnicoMensagemUsuarioException {
        // Prints only when the layout asks for order photos and the branch configuration enables
        // photos; otherwise the method returns without printing.
        ConfiguracaoOrdemServico configuracao = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
        if (layoutRelatorio.isImprimirFotosOS() && configuracao.isUsarFotos()) {
            List<OrdemServicoImagem> listaFotos = OrdemServicoImagemCommonRN.getInstance().buscarListaPorIdOrdemServico(idOrdemServico);
            if (!Util.listNullOrEmpty(listaFotos)) {
                // Non-image attachments are removed from the fetched list in place, so only
                // TipoArquivoOS.IMAGEM entries are laid out.
                listaFotos.removeIf(imagemOs -> {
                    if (!TipoArquivoOS.IMAGEM.equals(imagemOs.getTipoArquivo())) {
                        return true;
                    }
                    return false;
                });
            }
            if (!Util.listNullOrEmpty(listaFotos)) {
                // Configuração para saída de impressão da foto
                int limiteX = 590;
                // Fixed page bounds: a row wraps when the next photo's right edge would reach 590,
                // and a new page starts when the next row's bottom would reach 800.
                int limiteY = 800;
                int alturaPadrao = 20;
                int comprimentoPadrao = 50;
                int margemPadrao = 10;
                // Start height comes from the layout's logo height, then from branch property 100
                // when that is not positive, then 15 when the property is zero.
                int alturaImprimir = layoutRelatorio.getAlturaLogo();
                if (alturaImprimir <= 0) {
                    alturaImprimir = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 100);
                }
                if (alturaImprimir == 0) {
                    alturaImprimir = 15;
                }

                // Altura nescessaria para as linhas iniciais
                alturaImprimir += alturaPadrao;
                // Starting height, reused after each page break; with logo 0 and property 0 it is
                // 15 + 20 = 35.
                int alturaInicialAtual = alturaImprimir;
                int comprimentoInicialAtual = 1;

                // A fresh page with a heading at a fixed position opens the photo section; the
                // same heading is written on each page break below.
                impressoraGrafica.novaPagina();
                impressoraGrafica.escreveTexto(60, 2, XorStringDecoderB.decode(""), 14, false, false, false);

                // True when at least one remaining photo has a caption.
                boolean existeDescricao = listaFotos.stream()
                        .anyMatch(foto -> {
                            if (!Util.stringNullOrEmpty(foto.getDescricao())) {
                                return true;
                            }
                            return false;
                        });

                // Adicionar espaço no layout para a descrição da imagem
                if (existeDescricao && layoutRelatorio.getTamanhoDescricaoFotoOS() > 0) {
                    // Space for captions is reserved only when some photo has a caption and the
                    // layout allows a caption length above zero.
                    existeDescricao = true;
                } else {
                    existeDescricao = false;
                }

                // Processar todas as fotos
                String descricao;
                for (OrdemServicoImagem itemFoto : listaFotos) {
                    // Photo size comes from the layout for every photo, replacing the initial 20
                    // and 50; the initial height only served the starting offset.
                    alturaPadrao = layoutRelatorio.getAlturaFotoOS();
                    comprimentoPadrao = layoutRelatorio.getLarguraFotoOS();
                    try {
                        Image imagemFoto = null;
                        // Stored bytes take precedence over the original path; a photo with
                        // neither is skipped without moving the position.
                        if (itemFoto.getArquivo() != null && itemFoto.getArquivo().length > 0) {
                            imagemFoto = Image.getInstance(itemFoto.getArquivo());
                        } else if (!Util.stringNullOrEmpty(itemFoto.getCaminhoOriginal())) {
                            imagemFoto = Image.getInstance(itemFoto.getCaminhoOriginal());
                        }
                        if (imagemFoto == null) {
                            continue;
                        }

                        // Imprimir descrição
                        if (!Util.stringNullOrEmpty(itemFoto.getDescricao())) {
                            // Caption truncated to the layout length and written 31 units below
                            // the row top; the image is placed 35 below when captions are
                            // reserved, else at the row top.
                            descricao = Util.substringSePossivel(itemFoto.getDescricao(), layoutRelatorio.getTamanhoDescricaoFotoOS());
                            impressoraGrafica.escreveTextoXYAbsoluto(comprimentoInicialAtual, alturaImprimir + 31, descricao, 10, false, false,
                                    false);
                        }

                        impressoraGrafica.addLogo(imagemFoto, comprimentoInicialAtual, alturaImprimir + (existeDescricao ? 35 : 0),
                                comprimentoPadrao, alturaPadrao, false, false);

                        // Calcular os deslocamentos
                        comprimentoInicialAtual += comprimentoPadrao + margemPadrao;
                        // Example with width 150 and margin 10: photos go at x = 1, 161, 321;
                        // after the third x becomes 481, and 481 + 150 = 631 ≥ 590, so x returns
                        // to 1 and the row moves down by 160.
                        if ((comprimentoInicialAtual + comprimentoPadrao) >= limiteX) {
                            comprimentoInicialAtual = 1;
                            alturaImprimir += alturaPadrao + margemPadrao;
                            // Rows get an extra margin when captions are reserved.
                            if (existeDescricao) {
                                alturaImprimir += margemPadrao;
                            }
                        }

                        // Caso a altura final indique que a foto não cabe mais
                        // na página, ir para próxima página, mas se for foto foi a última, evitar imprimir a página sem conteudo
                        if (comprimentoInicialAtual == 1 && (alturaImprimir + alturaPadrao) >= limiteY
                                && listaFotos.indexOf(itemFoto) < (listaFotos.size() - 1)) {
                            // A page break happens only right after a wrap, when the next row
                            // would reach 800, and not after the last photo, so no empty page is
                            // printed; the height restarts from the initial value.
                            alturaImprimir = alturaInicialAtual;
                            impressoraGrafica.novaPagina();
                            impressoraGrafica.escreveTexto(60, 2, XorStringDecoderB.decode(""), 14, false, false, false);
                        }
                    } catch (Throwable ex) {
                        // Any failure for a photo, including image decoding, stops the loop and is
                        // rethrown as a user-message exception with the cause attached.
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);
                    }
                }
            }
        }
    }
}
