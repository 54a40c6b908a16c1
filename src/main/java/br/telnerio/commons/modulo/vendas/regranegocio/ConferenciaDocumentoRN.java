/*
 * Records and reverses the physical check of sales orders, DAVs, invoices and loads against
 * counted items, and builds the reports and mobile endpoints for that check. A check is a header
 * row with three child lists (items, detail rows that link it to documents, and related purchase
 * orders), and each list is saved or removed through its own rule singleton around the header.
 * Marking a document as checked or reversing it is done with direct column updates on the
 * document's own table, and entry invoices also get their stock movement when checked or released.
 * The mobile flow first lists the document types the user may check, then finds or creates the
 * check for a scanned document code and stores the collected products as items.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConferencia;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoExtensaoPlanilha;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumento;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoDetalhe;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemVariacaoDivergencia;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoMobile;
import br.telnerio.commons.domain.pojo.vendas.ProdutoColetadoMobile;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoDistribuidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.dao.ConferenciaDocumentoDAO;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business rules for check headers, bound to a ConferenciaDocumentoDAO through the generic base;
 * sibling rules are reached through their getInstance singletons.
 */
public class ConferenciaDocumentoRN extends AbstractRegraNegocio<ConferenciaDocumento, ConferenciaDocumentoDAO> {

    public ConferenciaDocumentoRN() {
        super(new ConferenciaDocumentoDAO());
    }

    /**
     * Returns the pooled instance kept by PoolRegraNegocio, so callers share one object instead of
     * building a new DAO each time.
     */
    public static ConferenciaDocumentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ConferenciaDocumentoRN.class);
    }

    @Override
    public ConferenciaDocumento buscarPorId(Long id) {
        // Loads the header through the base class, then fills its detail rows and its item list; a
        // missing id returns null with no child lookups. Items are loaded here with all three
        // flags true, while the blind-check report passes false, false, true.
        ConferenciaDocumento conferencia = super.buscarPorId(id);
        if (conferencia != null) {
            conferencia.setDetalhes(ConferenciaDocumentoDetalheRN.getInstance().buscarDetalhesPorConferenciaDocumento(conferencia.getId()));
            conferencia.setItens(ConferenciaDocumentoItemRN.getInstance().buscarItensPorIdConferencia(conferencia.getId(), true, true, true));
        }
        return conferencia;
    }

    public void excluirConferenciaPorDocumento(Sessao sessao, DocumentoConferidoInterface documento) throws UnicoMensagemUsuarioException {
        // The check is found through the detail row that links it to the document; a null or zero
        // id means the document has no check, and the method does nothing.
        Long idConferencia = ConferenciaDocumentoDetalheRN.getInstance().buscarIdConferenciaPorDocumento(documento);
        if (!Util.longNullOuZero(idConferencia)) {
            ConferenciaDocumento conferencia = buscarPorId(idConferencia);
            if (conferencia != null) {
                // Purchase-order links, detail rows and items are removed before the header
                // itself, which is deleted last by excluir.
                ConferenciaDocumentoPedidoCompraRN.getInstance().excluirPorConferenciaDocumento(sessao, conferencia.getId());
                ConferenciaDocumentoDetalheRN.getInstance().excluirDetalhesPorConferenciaDocumento(sessao, conferencia.getId());
                List<ConferenciaDocumentoItem> itens = ConferenciaDocumentoItemRN.getInstance().buscarItensPorIdConferencia(conferencia.getId());
                // Items are deleted only when the check has any, so an empty or null list skips
                // the item call.
                if (!Util.listNullOrEmpty(itens)) {
                    ConferenciaDocumentoItemRN.getInstance().excluirConferencia(sessao, itens);
                }
                excluir(conferencia, sessao);
            }
        }
    }

    /**
     * Saves the header and its three child lists in an order that depends on the operation. For 0
     * the header is saved first because the children need the id it returns, and that new id is
     * returned. For 1 the header is updated and the children are saved under the existing id. For
     * 2 the children are handled first and the header last. Any other operation code writes
     * nothing and returns the id the object already had.
     */
    @Override
    public Long gravar(int operacao, ConferenciaDocumento conferencia, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Read before super.gravar runs, so operations 1 and 2 pass the id the object had on entry
        // to the child lists and return it.
        Long idConferenciaAnterior = conferencia.getId();
        if (operacao == 0) {
            Long idConferencia = super.gravar(operacao, conferencia, sessao);
            ConferenciaDocumentoItemRN.getInstance().gravarLista(sessao, operacao, conferencia.getItens(), idConferencia);
            ConferenciaDocumentoDetalheRN.getInstance().gravarLista(sessao, operacao, conferencia.getDetalhes(), idConferencia);
            ConferenciaDocumentoPedidoCompraRN.getInstance().gravarLista(sessao, operacao, conferencia.getPedidosCompraRelacionados(), idConferencia);
            return idConferencia;
        } else if (operacao == 1) {
            super.gravar(operacao, conferencia, sessao);
            ConferenciaDocumentoItemRN.getInstance().gravarLista(sessao, operacao, conferencia.getItens(), idConferenciaAnterior);
            ConferenciaDocumentoDetalheRN.getInstance().gravarLista(sessao, operacao, conferencia.getDetalhes(), idConferenciaAnterior);
            ConferenciaDocumentoPedidoCompraRN.getInstance().gravarLista(sessao, operacao, conferencia.getPedidosCompraRelacionados(), idConferenciaAnterior);
        } else if (operacao == 2) {
            ConferenciaDocumentoItemRN.getInstance().gravarLista(sessao, operacao, conferencia.getItens(), idConferenciaAnterior);
            ConferenciaDocumentoDetalheRN.getInstance().gravarLista(sessao, operacao, conferencia.getDetalhes(), idConferenciaAnterior);
            ConferenciaDocumentoPedidoCompraRN.getInstance().gravarLista(sessao, operacao, conferencia.getPedidosCompraRelacionados(), idConferenciaAnterior);
            super.gravar(operacao, conferencia, sessao);
        }
        return idConferenciaAnterior;
    }

    /**
     * Marks each document as checked by updating its own row; the status, user, timestamp and
     * values are the same for every document in the array. DAVs all write to one fixed table
     * mapped to Dav, while other documents use the lower-case simple class name as the table name.
     * Orders also receive the order value, discount and surcharge, and invoices get an extra
     * column set to SIM.
     */
    public void conferirDocumento(Sessao sessao,
                                  DocumentoConferidoInterface[] documentos,
                                  BigDecimal valorPedido, BigDecimal valorDesconto, BigDecimal valorAcrescimo,
                                  boolean possuiDivergencia) throws UnicoMensagemUsuarioException {
        for (DocumentoConferidoInterface d : documentos) {
            String nomeTabela;
            Class classe;
            if (d instanceof AbstractDav) {
                nomeTabela = XorStringDecoderB.decode("");
                classe = Dav.class;
            } else {
                nomeTabela = d.getClass().getSimpleName().toLowerCase();
                classe = d.getClass();
            }
            List<ColunaUPD> colunas = new ArrayList<>();
            // The divergence flag picks the status: CONFERIDO_COM_DIVERGENCIA when true, CONFERIDO
            // otherwise.
            if (possuiDivergencia) {
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), StatusConferencia.CONFERIDO_COM_DIVERGENCIA.getId()));
            } else {
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), StatusConferencia.CONFERIDO.getId()));
            }
            colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), sessao.getUsuario().getId()));
            // This column is written as null on every check.
            colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), (Long) null));
            colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), DataHoraFactory.getDataHora()));
            if (d instanceof Pedido) {
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), valorPedido));
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), valorDesconto));
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), valorAcrescimo));
            } else if (d instanceof NotaFiscal) {
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), EnumSimNao.SIM.getId()));
            }
            Sql s = new Sql(new UUpdate(nomeTabela, classe, d.getId(),
                    colunas.toArray(new ColunaUPD[0])
            ));
            // The update runs once per document, inside the loop, so documents before a failing
            // one are already updated.
            s.executaUpdate();
            s.close();
            //Realiza a movimentação de estoque da nota fiscal de entrada quando ela for conferida
            if (d instanceof NotaFiscal && ((NotaFiscal) d).isNotaEntrada() && !((NotaFiscal) d).isMovimentacaoGravadaConferencia()) {
                // The invoice is reloaded by id before the stock movement, so the movement works
                // from the stored record rather than the caller's instance; only entry invoices
                // whose movement is not yet recorded get here.
                NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(d.getId());
                NotaFiscalRN.getInstance().movimentarNotaFiscalConferencia(sessao, (NotaFiscal) notaFiscal);
            }
        }
    }

    /**
     * Reverses checks. The selection is first widened to every document tied to the same checks,
     * and all of them are validated before anything is deleted, so one invalid document aborts the
     * whole reversal with no changes made.
     */
    public void estornarConferenciaDocumento(Sessao sessao, DocumentoConferidoInterface[] documentosSelecionados) throws UnicoMensagemUsuarioException {
        documentosSelecionados = ConferenciaDocumentoDetalheRN.getInstance().buscarDocumentosRelacionadosConferencia(documentosSelecionados);
        for (DocumentoConferidoInterface d : documentosSelecionados) {
            // A pending or status-less document cannot be reversed, except an entry invoice issued
            // by a third party, which passes this test.
            if ((StatusConferencia.PENDENTE.equals(d.getStatusConferencia()) || d.getStatusConferencia() == null) && !(d instanceof NotaFiscal && ((NotaFiscal) d).isNotaEntrada() && ((NotaFiscal) d).isEmissaoTerceiros())) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + d.getIdentificadorDocumento() + XorStringDecoderB.decode("")
                );
            }
            // Orders may only be reversed while their status is FECHADO or ABERTO; any other
            // status is reported with its description.
            if (d instanceof Pedido && !((Pedido) d).getStatus().in(StatusDAV.FECHADO, StatusDAV.ABERTO)) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + ((Pedido) d).getStatus().getDescricao() + ""
                );
            }
            // The same FECHADO or ABERTO rule applies to every DAV.
            if (d instanceof AbstractDav && !((AbstractDav) d).getStatus().in(StatusDAV.FECHADO, StatusDAV.ABERTO)) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + ((AbstractDav) d).getStatus().getDescricao() + ""
                );
            }
        }
        //Ao estornar um documento, as informações de conferência devem ser excluídas.
        for (DocumentoConferidoInterface d : documentosSelecionados) {
            // The stored check (header, items, details, purchase-order links) is deleted first,
            // then the document row is reset to PENDENTE, storing the acting user and clearing two
            // columns.
            excluirConferenciaPorDocumento(sessao, d);
            List<ColunaUPD> colunas = new ArrayList<>();
            colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), StatusConferencia.PENDENTE.getId()));
            colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), (Long) null));
            colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), sessao.getUsuario().getId()));
            colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), (Object) null));
            String nomeTabela;
            Class classe;
            if (d instanceof AbstractDav) {
                nomeTabela = XorStringDecoderB.decode("");
                classe = Dav.class;
            } else {
                nomeTabela = d.getClass().getSimpleName().toLowerCase();
                classe = d.getClass();
            }
            Sql s = new Sql(new UUpdate(nomeTabela, classe, d.getId(),
                    colunas.toArray(new ColunaUPD[0])
            ));
            s.executaUpdate();
            s.close();
        }
    }

    /**
     * Releases entry invoices without a check and moves their stock. Each invoice is reloaded by
     * id, and only an entry invoice that is still PENDENTE and has no movement recorded is
     * updated; any other document in the array is skipped without an error.
     */
    public void liberarSemConferirNotaFiscal(Sessao sessao, DocumentoConferidoInterface[] documentosSelecionados) throws UnicoMensagemUsuarioException {
        for (DocumentoConferidoInterface d : documentosSelecionados) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(d.getId());
            if (notaFiscal != null && notaFiscal.isNotaEntrada() && StatusConferencia.PENDENTE.equals(notaFiscal.getStatusConferencia()) && !notaFiscal.isMovimentacaoGravadaConferencia()) {
                List<ColunaUPD> colunas = new ArrayList<>();
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), sessao.getUsuario().getId()));
                // Sets the status NF_LIBERADA_SEM_CONFERENCIA and an extra column to SIM before
                // the stock movement below runs for this invoice.
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), StatusConferencia.NF_LIBERADA_SEM_CONFERENCIA.getId()));
                colunas.add(new ColunaUPD(XorStringDecoderB.decode(""), EnumSimNao.SIM.getId()));
                Sql s = new Sql(new UUpdate(XorStringDecoderB.decode(""), NotaFiscal.class, notaFiscal.getId(),
                        colunas.toArray(new ColunaUPD[0])
                ));
                s.executaUpdate();
                s.close();
                NotaFiscalRN.getInstance().movimentarNotaFiscalConferencia(sessao, (NotaFiscal) notaFiscal);
            }
        }
    }

    /**
     * Builds the physical check list: one row per item returned by
     * ConferenciaDocumentoItemDivergenciaRN.conferir, with code, EAN, name, unit, package factor
     * and a fixed text in the last column. The six trailing constructor numbers go with the six
     * titles written below.
     */
    public UViewer gerarRelatorioListaConferenciaFisica(
            int idRelatorio, String nomeRelatorio, boolean previsualizar,
            TipoExtensaoPlanilha tipoPlanilha, DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {

        UViewer uviewer = new UViewer(true,
                XorStringDecoderB.decode(""),
                idRelatorio, nomeRelatorio, previsualizar, tipoPlanilha,
                15, 20, 80, 8, 8, 20);

        String identificadorDocumento = "";
        // Null entries are dropped before the emptiness test, so an array of only nulls skips the
        // related-document lookup, the identifier stays empty and the parameter line is not
        // written.
        if (!Util.arrayNullOrEmpty(Arrays.stream(documentos).filter(Objects::nonNull).toArray())) {
            identificadorDocumento = Arrays.stream(ConferenciaDocumentoDetalheRN.getInstance().buscarDocumentosRelacionadosConferencia(documentos))
                    .map(DocumentoConferidoInterface::getIdentificadorDocumento).collect(Collectors.joining(XorStringDecoderB.decode("")));
        }
        List<ConferenciaDocumentoItemDivergencia> itensDivergencia = new ConferenciaDocumentoItemDivergenciaRN().conferir(documentos);
        // Starts as an empty map so ean.get returns null for any product; the EAN lookup is done
        // once for all product ids, not per row.
        Map<Long, String> ean = new HashMap<>();
        if (!Util.listNullOrEmpty(itensDivergencia)) {
            ean = ProdutoRN.getInstance().getEanPorIdProduto(itensDivergencia.stream().map(ConferenciaDocumentoItemDivergencia::getIdProduto).collect(Collectors.toList()));
        }
        // UViewer calls follow a fixed order: report start, parameters, title block, then each row
        // between inicioLinha and fimLinha, and fimRelatorio last.
        uviewer.inicioRelatorio();
        if (!Util.stringNullOrEmpty(identificadorDocumento)) {
            uviewer.escreveParametro(XorStringDecoderB.decode(""), identificadorDocumento);
        }
        uviewer.inicioTitulo();
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo("", false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.fimTitulo();

        for (ConferenciaDocumentoItemDivergencia item : itensDivergencia) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(item.getCodigoProduto());
            uviewer.escreveColuna(ean.get(item.getIdProduto()));
            uviewer.escreveColuna(item.getNomeProduto());
            uviewer.escreveColuna(item.getDescricaoUnidadeMedida());
            // The package factor is shown with as many decimals as Util.getCasasDecimais finds in
            // the value itself.
            uviewer.escreveColuna(item.getEmbalagem(), Util.getCasasDecimais(item.getEmbalagem()));
            uviewer.escreveColuna(XorStringDecoderB.decode(""), true);
            uviewer.fimLinha();
        }
        uviewer.fimRelatorio();
        return uviewer;
    }

    /**
     * Checks the input and widens it to related documents before delegating to the list-based
     * overload. A null array, an empty one or one with only nulls is rejected. Validation errors
     * from the detail rules are thrown again with this report's title and the original message
     * without its code.
     */
    public UViewer gerarRelatorioDivergencia(int idRelatorio, String nomeRelatorio, boolean previsualizar,
                                             TipoExtensaoPlanilha tipoPlanilha, DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {

        if (documentos == null || Util.arrayNullOrEmpty(Arrays.stream(documentos).filter(Objects::nonNull).toArray())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }
        DocumentoConferidoInterface[] d = new DocumentoConferidoInterface[0];
        String identificadorDocumento;
        try {
            d = ConferenciaDocumentoDetalheRN.getInstance().buscarDocumentosRelacionadosConferencia(documentos);
            // Validation is called with true here and with false in the blind-check report.
            ConferenciaDocumentoDetalheRN.getInstance().validarDocumentoRelatorios(true, d);
            identificadorDocumento = Arrays.stream(d)
                    .map(DocumentoConferidoInterface::getIdentificadorDocumento).collect(Collectors.joining(XorStringDecoderB.decode("")));
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + e.getMensagemSemCodigo()
            );
        }
        // Divergences are computed over the widened document set d, not only the documents passed
        // in.
        List<ConferenciaDocumentoItemDivergencia> itensDivergencia = new ConferenciaDocumentoItemDivergenciaRN().conferir(d);
        boolean possuiPedidoCompra = false;
        // Purchase-order columns are enabled only when the first document passed in (not the
        // widened set) is an invoice and the invoice rule reports a link to a purchase order.
        if (documentos[0] instanceof NotaFiscal && NotaFiscalRN.getInstance().isNotaFiscalRelacionadaComPedidoCompra(documentos)) {
            possuiPedidoCompra = true;
        }
        return gerarRelatorioDivergencia(
                idRelatorio, nomeRelatorio, previsualizar, tipoPlanilha, itensDivergencia, possuiPedidoCompra, identificadorDocumento);
    }

    /**
     * Writes the divergence grid. Without purchase orders it has eight columns: code, EAN, name,
     * unit, package, original quantity, checked quantity and status. With purchase orders it has
     * eleven, adding the ordered quantity after package and the order and invoice prices before
     * status. Titles, item rows and variation rows all add the optional columns at the same spots,
     * so they stay aligned; a change to one must be made to all three.
     */
    public UViewer gerarRelatorioDivergencia(int idRelatorio, String nomeRelatorio, boolean previsualizar,
                                             TipoExtensaoPlanilha tipoPlanilha, List<ConferenciaDocumentoItemDivergencia> itensDivergencia,
                                             boolean possuiPedidoCompra, String identificadorDocumento) throws UnicoMensagemUsuarioException {
        Map<Long, String> ean = new HashMap<>();
        if (!Util.listNullOrEmpty(itensDivergencia)) {
            ean = ProdutoRN.getInstance().getEanPorIdProduto(itensDivergencia.stream().map(ConferenciaDocumentoItemDivergencia::getIdProduto).collect(Collectors.toList()));
        }
        // Passed to UViewer as the trailing int arguments that the other reports fill with six
        // numbers.
        int casasDecimais[] = {};
        if (possuiPedidoCompra) {
            casasDecimais = new int[]{};
        }
        UViewer uviewer = new UViewer(true,
                XorStringDecoderB.decode(""),
                idRelatorio, nomeRelatorio, previsualizar, tipoPlanilha,
                casasDecimais);
        // Uses a 6-point Helvetica font, as the blind-check report does.
        uviewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        uviewer.inicioRelatorio();
        uviewer.escreveParametro(XorStringDecoderB.decode(""), identificadorDocumento);
        uviewer.inicioTitulo();
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo("", false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (possuiPedidoCompra) {
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (possuiPedidoCompra) {
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.fimTitulo();

        for (ConferenciaDocumentoItemDivergencia item : itensDivergencia) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(item.getCodigoProduto());
            uviewer.escreveColuna(ean.get(item.getIdProduto()));
            uviewer.escreveColuna(item.getNomeProduto());
            uviewer.escreveColuna(item.getDescricaoUnidadeMedida());
            uviewer.escreveColuna(item.getEmbalagem(), Util.getCasasDecimais(item.getEmbalagem()));
            if (possuiPedidoCompra) {
                // Quantities are rounded HALF_UP to the item's decimals, e.g. 2.345 with 2
                // decimals becomes 2.35; prices below use the cost decimals instead.
                uviewer.escreveColuna(item.getQuantidadePedidoCompra().setScale(item.getDecimais(), RoundingMode.HALF_UP), item.getDecimais());
            }
            uviewer.escreveColuna(item.getQuantidadeOriginal().setScale(item.getDecimais(), RoundingMode.HALF_UP), item.getDecimais());
            uviewer.escreveColuna(item.getQuantidadeConferidaUsuario().setScale(item.getDecimais(), RoundingMode.HALF_UP), item.getDecimais());
            if (possuiPedidoCompra) {
                uviewer.escreveColuna(item.getPrecoPedidoCompra().setScale(item.getDecimaisCusto(), RoundingMode.HALF_UP), item.getDecimaisCusto());
                uviewer.escreveColuna(item.getPrecoNotaFiscal().setScale(item.getDecimaisCusto(), RoundingMode.HALF_UP), item.getDecimaisCusto());
            }
            uviewer.escreveColuna(item.getStatus().getDescricaoResumida());
            uviewer.fimLinha();
            // Variation rows appear only under items that have variation divergences.
            if (!Util.listNullOrEmpty(item.getVariacoesDivergencia())) {
                // The current gray level is saved, set to 0.9 for the variation rows and restored
                // after them, so the next product rows keep their shading.
                float gcinza = uviewer.getGrauCinza();
                uviewer.setGrauCinza(0.9f);
                for (ConferenciaDocumentoItemVariacaoDivergencia variacao : item.getVariacoesDivergencia()) {
                    uviewer.inicioLinha();
                    // Blank cells hold the code, EAN, unit and package positions so the variation
                    // text falls under the product name.
                    uviewer.escreveColuna("");
                    uviewer.escreveColuna("");
                    uviewer.escreveColuna(variacao.getDescricaoVariacao(), true);
                    uviewer.escreveColuna("");
                    uviewer.escreveColuna("");
                    if (possuiPedidoCompra) {
                        uviewer.escreveColuna("");
                    }
                    // Variation quantities are rounded to the parent item's decimals, then written
                    // with the variation's own decimal count.
                    uviewer.escreveColuna(variacao.getQuantidadeOriginal().setScale(item.getDecimais(), RoundingMode.HALF_UP), variacao.getDecimais());
                    uviewer.escreveColuna(variacao.getQuantidadeConferidaUsuario().setScale(item.getDecimais(), RoundingMode.HALF_UP), variacao.getDecimais());
                    if (possuiPedidoCompra) {
                        uviewer.escreveColuna("");
                        uviewer.escreveColuna("");
                    }
                    uviewer.escreveColuna(variacao.getStatus().getDescricaoResumida());
                    uviewer.fimLinha();
                }
                uviewer.setGrauCinza(gcinza);
            }
        }
        uviewer.fimRelatorio();

        return uviewer;
    }

    /**
     * Builds the blind-check report from the items stored for the check, not from the divergences.
     * The documents are widened to related ones and validated with false, then the check of the
     * first widened document supplies the items.
     */
    public UViewer gerarRelatorioConferenciaCega(
            int idRelatorio, String nomeRelatorio, boolean previsualizar,
            TipoExtensaoPlanilha tipoPlanilha, DocumentoConferidoInterface... documentos) throws UnicoMensagemUsuarioException {
        List<ConferenciaDocumentoItem> itens = null;
        String identificadorDocumento;
        if (!Util.arrayNullOrEmpty(Arrays.stream(documentos).filter(Objects::nonNull).toArray())) {

            try {
                documentos = ConferenciaDocumentoDetalheRN.getInstance().buscarDocumentosRelacionadosConferencia(documentos);
                ConferenciaDocumentoDetalheRN.getInstance().validarDocumentoRelatorios(false, documentos);
                identificadorDocumento = Arrays.stream(documentos)
                        .map(DocumentoConferidoInterface::getIdentificadorDocumento).collect(Collectors.joining(XorStringDecoderB.decode("")));
            } catch (UnicoPerguntaUsuarioException e) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                );
            } catch (UnicoMensagemUsuarioException e) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + e.getMensagemSemCodigo()
                );
            }

            // Only the first widened document is used to find the check; when it has none, itens
            // stays null and the empty test below rejects it.
            Long idConferencia = ConferenciaDocumentoDetalheRN.getInstance().buscarIdConferenciaPorDocumento(documentos[0]);
            if (!Util.longNullOuZero(idConferencia)) {
                // Items are loaded with flags false, false, true, unlike buscarPorId, which passes
                // all true.
                itens = ConferenciaDocumentoItemRN.getInstance().buscarItensPorIdConferencia(idConferencia, false, false, true);
            }
            if (Util.listNullOrEmpty(itens)) {
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("")
                );
            }

            return gerarRelatorioConferenciaCega(
                    idRelatorio, nomeRelatorio, previsualizar, tipoPlanilha, itens, identificadorDocumento);
        } else {
            // Reached when the array is empty or holds only nulls.
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }
    }

    /**
     * Writes one row per stored item with six columns, matching the six constructor numbers: code,
     * EAN, name, unit, package factor and counted quantity shown with the item's own decimal
     * places.
     */
    public UViewer gerarRelatorioConferenciaCega(
            int idRelatorio, String nomeRelatorio, boolean previsualizar,
            TipoExtensaoPlanilha tipoPlanilha, List<ConferenciaDocumentoItem> itens, String identificadorDocumento) throws UnicoMensagemUsuarioException {
        Map<Long, String> ean = new HashMap<>();
        if (!Util.listNullOrEmpty(itens)) {
            ean = ProdutoRN.getInstance().getEanPorIdProduto(itens.stream().map(ConferenciaDocumentoItem::getIdProduto).collect(Collectors.toList()));
        }
        UViewer uviewer = new UViewer(true,
                XorStringDecoderB.decode(""),
                idRelatorio, nomeRelatorio, previsualizar, tipoPlanilha,
                20, 20, 60, 8, 8, 15);
        uviewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));

        uviewer.inicioRelatorio();
        uviewer.escreveParametro(XorStringDecoderB.decode(""), identificadorDocumento);
        uviewer.inicioTitulo();
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo("", false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        uviewer.fimTitulo();

        for (ConferenciaDocumentoItem item : itens) {
            uviewer.inicioLinha();
            uviewer.escreveColuna(item.getCodigoProduto());
            uviewer.escreveColuna(ean.get(item.getIdProduto()));
            uviewer.escreveColuna(item.getNomeProduto());
            uviewer.escreveColuna(item.getDescricaoUnidadeMedida());
            uviewer.escreveColuna(item.getEmbalagem(), Util.getCasasDecimais(item.getEmbalagem()));
            uviewer.escreveColuna(item.getQuantidade(), item.getCasasDecimais());
            uviewer.fimLinha();
            // When an item has described variations, each one gets a shaded sub-row with its
            // description under the name column and its second part under the quantity column.
            if (!Util.stringNullOrEmpty(item.getVariacoesComDescricao())) {
                float gcinza = uviewer.getGrauCinza();
                uviewer.setGrauCinza(0.9f);
                // The described-variation string is split into entries and each entry into parts;
                // index 0 is used as the description and index 1 as the value, so every entry must
                // yield at least two parts.
                for (String variacao : item.getVariacoesComDescricao().split(XorStringDecoderB.decode(""))) {
                    String[] splitAux = variacao.split(XorStringDecoderB.decode(""));
                    uviewer.inicioLinha();
                    uviewer.escreveColuna("");
                    uviewer.escreveColuna("");
                    uviewer.escreveColuna(splitAux[0], true);
                    uviewer.escreveColuna("");
                    uviewer.escreveColuna("");
                    uviewer.escreveColuna(splitAux[1], true);
                    uviewer.fimLinha();
                }
                uviewer.setGrauCinza(gcinza);
            }
        }
        uviewer.fimRelatorio();

        return uviewer;
    }

    /**
     * Joins the available checks of every type the user may work on, in the order returned by
     * buscarListaTipoConferenciaMobile.
     */
    public List<ConferenciaDocumentoMobile> buscarConferenciasMobile(Sessao sessao) {
        List<ConferenciaDocumentoMobile> conferencias = new ArrayList<>();
        for (TipoDocumentoConferencia t : buscarListaTipoConferenciaMobile(sessao)) {
            conferencias.addAll(buscarConferenciaMobilePorTipo(sessao, t));
        }
        return conferencias;
    }

    /**
     * Maps a check type to a DAO query for the session's branch. The three DAV types share one
     * query with a different TipoDocumentoDAV, both invoice types share another with ENTRADA or
     * SAIDA, loads have their own, and any other type returns an empty list.
     */
    private List<ConferenciaDocumentoMobile> buscarConferenciaMobilePorTipo(Sessao sessao, TipoDocumentoConferencia tipo) {
        switch (tipo) {
            case PEDIDO_FATURAMENTO:
                return getDao().buscarConferenciaDisponivelMobileDav(sessao.getIdFilial(), tipo, TipoDocumentoDAV.PEDIDO_FATURAMENTO);
            case PEDIDO_VENDA:
                return getDao().buscarConferenciaDisponivelMobileDav(sessao.getIdFilial(), tipo, TipoDocumentoDAV.PEDIDO);
            case PRE_VENDA:
                return getDao().buscarConferenciaDisponivelMobileDav(sessao.getIdFilial(), tipo, TipoDocumentoDAV.PREVENDA);
            case NOTA_ENTRADA:
                return getDao().buscarConferenciaDisponivelMobileNotaFiscal(sessao.getIdFilial(), TipoNotaFiscal.ENTRADA);
            case NOTA_SAIDA:
                return getDao().buscarConferenciaDisponivelMobileNotaFiscal(sessao.getIdFilial(), TipoNotaFiscal.SAIDA);
            case CARGA:
                return getDao().buscarConferenciaDisponivelMobileCarga(sessao.getIdFilial());
            default:
                return new ArrayList<>();
        }
    }

    /**
     * Returns nothing when the CONFERENCIA feature is off. Otherwise each type is added when its
     * branch property and user permission allow it, in this order: billing order, entry invoice,
     * exit invoice, sales order, pre-sale and load.
     */
    public List<TipoDocumentoConferencia> buscarListaTipoConferenciaMobile(Sessao sessao) {
        List<TipoDocumentoConferencia> lista = new ArrayList<>();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)) {
            if (isConferenciaLiberadaMobile(sessao, 908, 126)) {
                lista.add(TipoDocumentoConferencia.PEDIDO_FATURAMENTO);
            }
            if (isConferenciaLiberadaMobile(sessao, 906, 203)) {
                lista.add(TipoDocumentoConferencia.NOTA_ENTRADA);
            }
            if (isConferenciaLiberadaMobile(sessao, 907, 202)) {
                lista.add(TipoDocumentoConferencia.NOTA_SAIDA);
            }
            if (isConferenciaLiberadaMobile(sessao, 917, 111)) {
                lista.add(TipoDocumentoConferencia.PEDIDO_VENDA);
            }
            if (isConferenciaLiberadaMobile(sessao, 918, 102)) {
                lista.add(TipoDocumentoConferencia.PRE_VENDA);
            }
            // A property id of 0 makes isConferenciaLiberadaMobile skip the property test, so
            // loads depend only on the permission.
            if (isConferenciaLiberadaMobile(sessao, 0, 317)) {
                lista.add(TipoDocumentoConferencia.CARGA);
            }
        }
        return lista;
    }

    /**
     * A property id above zero whose branch value is false blocks the type even if the user has
     * the permission; otherwise the result is the permission check alone.
     */
    private boolean isConferenciaLiberadaMobile(Sessao sessao, int idPropriedade, int idPermissao) {
        if (idPropriedade > 0) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), idPropriedade) == false) {
                return false;
            }
        }
        if (PermissaoAcaoRN.getInstance().possuiPermissao(sessao.getUsuario(), idPermissao, XorStringDecoderB.decode(""))) {
            return true;
        }
        return false;
    }

    /**
     * Stores the products collected on the device as items of the check for the given document
     * code, creating the check when the document has none. An empty or null list is rejected
     * before any lookup.
     */
    public void gravarConferenciaMobile(Sessao sessao, String codigoConferencia, List<ProdutoColetadoMobile> itens) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(itens)) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        }
        Long idConferencia = buscarIdConferenciaMobile(sessao, codigoConferencia);
        // Entry invoices look up purchase packages and every other type looks up sales packages.
        TipoEmbalagem tipoEmbalagem = TipoDocumentoConferencia.NOTA_ENTRADA.equals(getTipoDocumento(codigoConferencia)) ? TipoEmbalagem.COMPRA : TipoEmbalagem.VENDA;
        // When this branch property is true, existing items are deleted first, so the upload
        // replaces earlier counts instead of adding to them.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 952)) {
            ConferenciaDocumentoItemRN.getInstance().excluirItensPorIdConferencia(sessao, idConferencia);
        }
        for (ProdutoColetadoMobile i : itens) {
            Produto p = ProdutoCommonRN.getInstance().buscarPorCodigo(i.getCodigoProduto());
            Unidademedida u = UnidademedidaCommonRN.getInstance().buscarPorCodigo(i.getCodigoUnidadeMedida());
            // The package is matched by product, unit, type and the conversion factor sent by the
            // device; no match leaves e null.
            Embalagem e = EmbalagemRN.getInstance().buscarPorIdProdutoIdUnidadeTipo(p.getId(), u.getId(), tipoEmbalagem, i.getFatorConversao());

            ConferenciaDocumentoItem item = new ConferenciaDocumentoItem();
            item.setIdProduto(p.getId());
            item.setNomeProduto(p.getNome());
            item.setCodigoProduto(p.getCodigo());
            item.setCasasDecimais(u.getCasasdecimais());
            item.setQuantidade(i.getQuantidade());
            // The variation string must be set before the next line, which reads it back through
            // item.getVariacoes to build the descriptions.
            item.setVariacoes(new VariacaoDistribuidaRN().getStringVariacoes(i.getVariacoes()));
            item.setVariacoesComDescricao(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(item.getIdProduto(), item.getVariacoes()));
            item.setIdConferenciaDocumento(idConferencia);
            item.setIdUnidadeMedida(u.getId());
            item.setDescricaoUnidadeMedida(u.getCodigo());
            // Defaults are no package and a factor of 1, replaced when a matching package was
            // found.
            item.setIdEmbalagem(null);
            item.setEmbalagem(BigDecimal.ONE);
            if (e != null) {
                item.setIdEmbalagem(e.getId());
                item.setEmbalagem(e.getFatorConversao());
            }

            // Each collected product is inserted as a new item; nothing here merges repeats of the
            // same product.
            ConferenciaDocumentoItemRN.getInstance().incluir(item, sessao);
        }
    }

    /**
     * Resolves a mobile document code to a check id. The first part of the code gives the type and
     * the second part is parsed as the document id, so a non-numeric second part fails in
     * Long.valueOf.
     */
    private Long buscarIdConferenciaMobile(Sessao sessao, String codigoConferencia) throws UnicoMensagemUsuarioException {
        String[] codigo = codigoConferencia.split("");
        TipoDocumentoConferencia tipo = getTipoDocumento(codigoConferencia);
        Long id = Long.valueOf(codigo[1]);
        Long idConferencia;

        DocumentoConferidoInterface documento = null;

        // The document is loaded through the rule for its type; both invoice types use the invoice
        // rule and both DAV types use DavRN, and an unmatched type leaves the document null.
        if (TipoDocumentoConferencia.NOTA_ENTRADA.equals(tipo) || TipoDocumentoConferencia.NOTA_SAIDA.equals(tipo)) {
            documento = NotaFiscalRN.getInstance().buscarPorId(id);
        } else if (TipoDocumentoConferencia.CARGA.equals(tipo)) {
            documento = CargaRN.getInstance().buscarPorId(id);
        } else if (TipoDocumentoConferencia.PEDIDO_FATURAMENTO.equals(tipo)) {
            documento = PedidoRN.getInstance().buscarPorId(id);
        } else if (TipoDocumentoConferencia.PEDIDO_VENDA.equals(tipo) || TipoDocumentoConferencia.PRE_VENDA.equals(tipo)) {
            documento = DavRN.getInstance().buscarPorId(id);
        }

        if (documento == null) { //Documento não foi encontrado
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")
            );
        } else {
            idConferencia = ConferenciaDocumentoDetalheRN.getInstance().buscarIdConferenciaPorDocumento(documento);
            // Only null triggers creation, so the first upload for a document creates an empty
            // header and a detail row that links it.
            if (idConferencia == null) {
                idConferencia = this.incluir(new ConferenciaDocumento(), sessao);
                ConferenciaDocumentoDetalhe conferenciaDocumentoDetalhe = new ConferenciaDocumentoDetalhe();
                conferenciaDocumentoDetalhe.setIdConferenciaDocumento(idConferencia);
                // Sets the detail field named by the document's getNomeCampoConferencia to the
                // document id, so each document type fills its own link column.
                BeanUtil.set(conferenciaDocumentoDetalhe, documento.getNomeCampoConferencia(), documento.getId());
                ConferenciaDocumentoDetalheRN.getInstance().incluir(conferenciaDocumentoDetalhe, sessao);
            }
        }
        return idConferencia;
    }

    /**
     * True only when the CONFERENCIA feature is active and the given branch property is true.
     */
    public boolean documentoPossuiConferencia(Filial filial, int idPropriedade) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, idPropriedade)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the type from the first part of the code through EnumUtils.getPorId;
     * gravarConferenciaMobile and buscarIdConferenciaMobile both use it, so they read the same
     * code format.
     */
    private TipoDocumentoConferencia getTipoDocumento(String codigo) {
        String[] codigoAux = codigo.split("");
        return EnumUtils.getPorId(TipoDocumentoConferencia.class, codigoAux[0]);
    }
}
