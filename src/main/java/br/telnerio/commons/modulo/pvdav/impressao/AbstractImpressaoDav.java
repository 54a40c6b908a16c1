/*
 * Base for configured printing of sales documents of one TipoDocumentoDAV. The constructor
 * registers every variable a layout can use, in sections. getUSelectCorpo and getUSelectItem give
 * the queries that feed body and item variables, and trataValor converts values that carry a
 * Tratamento. executaRelatorioDefault prints the default Jasper file with DavRN data. Subclasses
 * choose the type and the default file through the constructor and may override any adicionar
 * method to change the variable set.
 */
package br.telnerio.commons.modulo.pvdav.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.impressao.TipoImpressao;
import br.telnerio.commons.core.impressao.TipoVariavel;
import br.telnerio.commons.core.impressao.Tratamento;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Layout;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Impressao configurada dos documentos auxiliares de venda (orcamento, pedido e DAV-OS): cabecalho, empresa, cliente,
 * vendedor e itens do documento, com o relatorio padrao do tipo de documento quando o modelo nao tem layout proprio.
 */
public abstract class AbstractImpressaoDav extends ImpressaoDocumentoConfigurado {

    /**
     * Restricts the body query to this document type, so ids of documents of another type return
     * no row.
     */
    private final TipoDocumentoDAV tipoDocumento;

    /**
     * Jasper file that executaRelatorioDefault fills.
     */
    private final String arquivoDefault;

    /**
     * The fields are set before the registration calls, so the adicionar methods can read them.
     * Overrides in a subclass run during this super constructor, before the subclass's own fields
     * are set, so they must not rely on those.
     */
    public AbstractImpressaoDav(Sessao sessao, TipoDocumentoDAV tipoDocumento, String arquivoPadrao) {
        super(sessao);
        this.tipoDocumento = tipoDocumento;
        this.arquivoDefault = arquivoPadrao;

        // Call order fixes the order in which sections and variables are registered. Each section
        // starts with adicionaSubdivisao and then adds its variables.
        adicionarDadosCabecalho();
        adicionarDadosEmpresa();
        adicionarDadosCliente();
        adicionarDadosVendedor();
        adicionarProdutos();
        adicionarOutrasInformacoes();
    }

    public TipoDocumentoDAV getTipoDocumento() {
        return tipoDocumento;
    }

    protected void adicionarDadosCabecalho() {
        // Header variables read one-argument columns of the body query. Only status, print date
        // and print time carry a Tratamento.
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        // STATUS makes trataValor turn the numeric column value into a StatusDAV.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.STATUS, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        // Print date and time have no column and pass true as the first flag. trataValor ignores
        // the query value for them and returns the current date or time.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                null, Tratamento.DATA_IMPRESSAO, true, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                null, Tratamento.HORA_IMPRESSAO, true, false, true);
    }

    protected void adicionarDadosEmpresa() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        // Company, customer and seller columns use ColunaSQL's three-argument form with null as
        // the second argument, while header and item columns use the one-argument form.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
    }

    protected void adicionarDadosCliente() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        // With RAZAO_SOCIAL_CLIENTE, an empty value is replaced in trataValor by another column of
        // the same row.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.RAZAO_SOCIAL_CLIENTE, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        // EMAIL has no case in this class's trataValor, so the switch reaches default and the
        // value passes through unchanged.
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), Tratamento.EMAIL, false, false, true);
    }

    protected void adicionarDadosVendedor() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.CORPO, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode(""), null, XorStringDecoderB.decode("")), null, false, false, true);
    }

    protected void adicionarProdutos() {
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        // Item variables are of type ITEM and, unlike the CORPO ones, are registered with the
        // single-id item query getUSelectItem alongside.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        // CODIGO_PRODUTO, DESCRICAO_PRODUTO, QUANTIDADE and PRECO also have no case in this
        // trataValor, so its switch returns those values unchanged.
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.CODIGO_PRODUTO, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.DESCRICAO_PRODUTO, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.QUANTIDADE, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), Tratamento.PRECO, false, false, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, true, true);
        adicionaVariavel(TipoVariavel.ITEM, XorStringDecoderB.decode(""), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                new ColunaSQL(XorStringDecoderB.decode("")), null, false, true, true);
    }

    protected void adicionarOutrasInformacoes() {
        // Registers five free-text variables per item under their own label, then a closing
        // section with fifty free texts for the document.
        adicionaTextosLivresItem(XorStringDecoderB.decode(""), 5);
        adicionaSubdivisao(XorStringDecoderB.decode(""), true);
        adicionaTextosLivres(50);
    }

    @Override
    public List<TipoImpressao> getListTiposImpressao() {
        return Arrays.asList(TipoImpressao.DEFAULT, TipoImpressao.MATRICIAL, TipoImpressao.GRAFICO, TipoImpressao.IMPRESSORA_NAO_FISCAL, TipoImpressao.IREPORT_CONFIGURADO);
    }

    @Override
    public boolean isProdutos() {
        return true;
    }

    @Override
    public USelect getUSelectCorpo(Long... ids) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        // One id is matched by equality and several by CONTIDO_EM. A call with no ids also takes
        // the else branch and passes an empty array.
        if (ids.length == 1) {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ids[0]));
        } else {
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object[]) ids));
        }
        // The type filter compares the type id as int, so the same id for another document type is
        // left out.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento.getId().intValue()));
        // A fixed ordering gives a stable print sequence when several ids are requested.
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    @Override
    public USelect getUSelectItem(Long id) {
        // Takes a single document id, unlike getUSelectCorpo, which accepts several.
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        // Item rows whose checked column equals 1 are left out of the print.
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return select;
    }

    @Override
    public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object valor, Sql sql) {
        // Variables without a Tratamento keep the queried value.
        if (variavelLayout.getTratamento() == null) {
            return valor;
        }
        switch (variavelLayout.getTratamento()) {
            case HORA_IMPRESSAO:
                // Date and time are read when the value is formatted, not from the document, so
                // each print shows when it ran.
                return DataHoraFactory.getDataHora();
            case DATA_IMPRESSAO:
                return DataHoraFactory.getData();
            case STATUS:
                // A numeric status becomes the StatusDAV with that id through EnumUtils. Any other
                // value, null included, is returned as is.
                return valor instanceof Number ? EnumUtils.getPorId(StatusDAV.class, ((Number) valor).intValue()) : valor;
            case RAZAO_SOCIAL_CLIENTE:
                // A null or empty value falls back to another column read from the current Sql
                // row.
                if (valor == null || Util.stringNullOrEmpty(valor.toString())) {
                    return sql.getString(XorStringDecoderB.decode(""));
                }
                return valor;
            default:
                return valor;
        }
    }

    @Override
    public ByteArrayOutputStream executaRelatorioDefault(Sessao sessao, Sql sql, int copias, Layout layout) throws UnicoMensagemUsuarioException {
        // The document is reloaded by the id read from the query row, and a user message is raised
        // when none is found.
        Dav dav = DavRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decode("")));
        if (dav == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The parameters are copied and merged into the shared getParametrosJasper map: keys with
        // the same name are replaced, and keys put there earlier remain.
        Map<String, Object> parametros = new HashMap<>(DavRN.getInstance().getParametrosImpressaoDav(sessao, dav, XorStringDecoderB.decode("")));
        getParametrosJasper().putAll(parametros);
        List<Map<String, ?>> itens = DavRN.getInstance().getItensDavParaImpressao(sessao, dav);
        // The items come from DavRN, not from getUSelectItem, and the PDF is built from
        // arquivoDefault with the requested number of copies.
        return Util.executaRelatorioEmPDF(arquivoDefault, getParametrosJasper(), itens, copias);
    }
}
