/*
 * Builds a printable cargo manifest for one load and returns the UViewer output as a Remessa.
 * getRelatorio loads the Carga, writes the header lines, and then picks a layout. For
 * ModeloManifestoCarga.ENTREGA it writes one block per document or per group (by client/address,
 * by route name, or by route classification), each with client lines, optional notes, sellers and
 * payment forms, a product table with totals, observations and an optional signature; any other
 * model gets a single collection table with per-document value, volume and weight. Documents
 * always come from buscarDocumentosCarga, item weight and volume from NotaFiscalRN, and payment
 * forms from the query in getDadosNotaFiscais, which fills the private holders DocumentoNotaFiscal
 * and FormaPagamento. UViewer calls are kept in matched pairs (inicioNivel/fimNivel,
 * inicioLinha/fimLinha, inicioTitulo/fimTitulo, inicioRodape/fimRodape), and every write sits
 * between inicioRelatorio and fimRelatorio.
 */
package br.telnerio.commons.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.enuns.TipoTransporte;
import br.telnerio.commons.domain.pojo.enuns.expedicao.AgrupamentoManifestoCarga;
import br.telnerio.commons.domain.pojo.enuns.expedicao.ModeloManifestoCarga;
import br.telnerio.commons.domain.pojo.enuns.expedicao.OrdenacaoManifestoCarga;
import br.telnerio.commons.domain.pojo.expedicao.ClassificacaoRota;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.pojo.vendas.CargaItemPesavelRelatorio;
import br.telnerio.commons.domain.pojo.vendas.CargaItemRelatorio;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.domain.pojo.vendas.ProdutoCarga;
import br.telnerio.commons.domain.regranegocio.CargaDocumentoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.ClassificacaoRotaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.ProdutoCargaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.XorStringDecoderB;

/**
 * Holds no fields: every call to getRelatorio creates its own UViewer and passes it down to the
 * private writers, so one instance can be reused for several reports.
 */
public class ManifestoCargaRelatorio {

    /**
     * Entry point. The id is used twice: once here to load the Carga for the header, and again by
     * each writer to re-query the load's documents. In the ENTREGA model, an agrupamento that
     * matches none of the four branches leaves the report with only the header lines. The
     * collection branch reads only the signature, weight/volume and ordering flags; the other
     * flags are ignored there.
     */
    public Remessa getRelatorio(
            Sessao sessao,
            final SaidaRelatorio saidaRelatorio,
            final ModeloManifestoCarga modelo,
            final AgrupamentoManifestoCarga agrupamento,
            final OrdenacaoManifestoCarga ordenacao,
            final Long id,
            final boolean possuiAssinatura,
            boolean possuiFormasPagamento,
            boolean possuiVendedor,
            boolean possuiPesoVolume,
            boolean possuiDescricaoNotas,
            boolean possuiDadosCadEntidadeCliente)
            throws UnicoMensagemUsuarioException {

        // The Carga is loaded only for escreveParametros; the body writers never receive it and
        // read documents and observations through the id instead.
        CargaRN rn = CargaRN.getInstance();
        Carga carga = rn.buscarPorId(id);

        // The column widths come from the chosen model, so the base layout differs between ENTREGA
        // and COLETA before any level is opened.
        UViewer uviewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), modelo.getColunasRelatorio());
        // A 6-point Helvetica normal font is the base. The grouped writers and the product table
        // build bold variants from its base font and size, and then switch back.
        uviewer.setFonte(new Font(Font.HELVETICA, 6.0F, Font.NORMAL));

        // inicioRelatorio has to run before the header and body writes, and fimRelatorio has to
        // run before getRemessa reads the result.
        uviewer.inicioRelatorio();
        escreveParametros(carga, uviewer);
        // viewer is just another reference to the same UViewer, so the fimRelatorio call below
        // closes the report that getRemessa returns.
        UViewer viewer = uviewer;
        // Only ENTREGA gets the per-document blocks; every other model value falls through to the
        // collection layout.
        if (ModeloManifestoCarga.ENTREGA.equals(modelo)) {
            if (AgrupamentoManifestoCarga.SEM_AGRUPAMENTO.equals(agrupamento)) {
                escreveDocumentosEntrega(sessao, uviewer, id, possuiAssinatura, possuiFormasPagamento, possuiVendedor, possuiPesoVolume, possuiDescricaoNotas, ordenacao, possuiDadosCadEntidadeCliente);
            } else if (AgrupamentoManifestoCarga.CLIENTE.equals(agrupamento)) {
                escreveDocumentoAgrupadoCliente(sessao, uviewer, id, possuiAssinatura, possuiFormasPagamento, possuiVendedor, possuiPesoVolume, possuiDescricaoNotas, ordenacao, possuiDadosCadEntidadeCliente);
            } else if (AgrupamentoManifestoCarga.ROTA.equals(agrupamento)) {
                escreveDocumentoAgrupadoRota(sessao, uviewer, id, possuiAssinatura, possuiFormasPagamento, possuiVendedor, possuiPesoVolume, possuiDescricaoNotas, ordenacao, possuiDadosCadEntidadeCliente);
            } else if (AgrupamentoManifestoCarga.CLASSIFICACAO_ROTA.equals(agrupamento)) {
                escreveDocumentoAgrupadoClassificacaoRota(sessao, uviewer, id, possuiAssinatura, possuiFormasPagamento, possuiVendedor, possuiPesoVolume, possuiDescricaoNotas, ordenacao, possuiDadosCadEntidadeCliente);
            }
        } else {
            // The collection layout never prints payment forms, sellers, order notes or registered
            // client names, so those flags are not passed along.
            escreveDocumentosColeta(sessao, uviewer, id, possuiAssinatura, possuiPesoVolume, ordenacao);
        }
        viewer.fimRelatorio();
        // The Remessa is read only after fimRelatorio, so it contains the finished report.
        return uviewer.getRemessa();
    }

    /**
     * Writes one table with a row per document (number and type, date, client, city, state, value
     * and, optionally, volume and weight), then a totals footer, the load observation and an
     * optional generic signature. All of this sits inside the single level opened below.
     */
    private void escreveDocumentosColeta(Sessao sessao, UViewer uviewer, final Long id, final boolean possuiAssinatura,
            boolean possuiPesoVolume, OrdenacaoManifestoCarga ordenacao) {
        CargaRN cargaRN = CargaRN.getInstance();
        // The load's observation column is read by id. A null or empty result is left out later,
        // because escreveObservacoes prints nothing in that case.
        String observacao = (String) cargaRN.buscarValorPorID(id, XorStringDecoderB.decode(""));
        int[] colunasRelatorio = ModeloManifestoCarga.COLETA.getColunasRelatorio();
        if (!possuiPesoVolume) {
            // Dropping the last two widths removes the volume and weight columns, so the width
            // count matches the six titles written when weights are off. For example, eight model
            // widths become six.
            colunasRelatorio = Arrays.copyOf(colunasRelatorio, colunasRelatorio.length - 2);
        }
        // This level stays open across the rows, the footer, the observations and the signature,
        // and is closed only by the fimNivel at the end of the method.
        uviewer.inicioNivel(colunasRelatorio);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        // The second argument is false for the text columns and true for the numeric ones (value,
        // volume, weight).
        uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        if (possuiPesoVolume) {
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        }
        // The three running totals start at zero. Weight and volume grow only when
        // possuiPesoVolume is set, while the value total grows for every document.
        BigDecimal totalPeso = BigDecimal.ZERO;
        BigDecimal totalVolume = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;

        for (CargaDocumento documento : buscarDocumentosCarga(id, ordenacao)) {
            BigDecimal pesoDocumento = BigDecimal.ZERO;
            BigDecimal volumeDocumento = BigDecimal.ZERO;
            // Each document's products are fetched and weighed only when weights are requested,
            // which saves the per-item NotaFiscalRN call otherwise. A new ProdutoCargaRN is
            // created for each document.
            if (possuiPesoVolume) {
                ProdutoCargaRN produtoCargaRN = new ProdutoCargaRN();
                // The null first argument combined with a one-element id list limits the product
                // query to this single document.
                for (ProdutoCarga carga : produtoCargaRN.buscarProdutos(null, Collections.singletonList(documento.getId()))) {
                    CargaItemRelatorio itemRelatorio = new CargaItemRelatorio();
                    itemRelatorio.setIdProduto(carga.getIdProduto());
                    itemRelatorio.setIdEmbalagem(carga.getIdEmbalagem());
                    itemRelatorio.setEmbalagem(carga.getEmbalagem());
                    itemRelatorio.setQuantidade(carga.getQuantidade());
                    CargaItemPesavelRelatorio itemPesavel = new CargaItemPesavelRelatorio();
                    // NotaFiscalRN fills itemPesavel from a one-item list built from the product,
                    // its packaging and quantity. The gross weight and volume count it sets are
                    // added to the document totals; for example, items weighing 1.5 and 2.25 give
                    // 3.75.
                    NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(itemPesavel, Collections.singletonList(itemRelatorio));
                    pesoDocumento = pesoDocumento.add(itemPesavel.getPesoBruto());
                    volumeDocumento = volumeDocumento.add(itemPesavel.getQuantidadeVolume());
                }
            }
            uviewer.inicioLinha();
            // The document number is joined directly to the short type description with no
            // separator. This assumes every collection document has a type, since
            // getDescricaoResumida is called without a null check.
            uviewer.escreveColuna(documento.getNumeroDocumento() + "" + documento.getTipoCargaDocumento().getDescricaoResumida());
            uviewer.escreveColuna(documento.getDataDocumento());
            uviewer.escreveColuna(documento.getNomeCliente());
            uviewer.escreveColuna(documento.getNomeCidadeEntrega());
            uviewer.escreveColuna(documento.getUfEntrega());
            // Value is printed with 2 decimals, volume with the scale Util.getCasasDecimais picks
            // for that value, and weight with 3 decimals. The footer uses the same formats.
            uviewer.escreveColuna(documento.getValorDocumento(), 2);
            if (possuiPesoVolume) {
                uviewer.escreveColuna(volumeDocumento, Util.getCasasDecimais(volumeDocumento));
                uviewer.escreveColuna(pesoDocumento, 3);
                // The weight and volume totals are updated only in this branch, so when weights
                // are off they stay zero and are never printed.
                totalPeso = totalPeso.add(pesoDocumento);
                totalVolume = totalVolume.add(volumeDocumento);
            }
            // The value total is added for every document, whichever flags are set.
            total = total.add(documento.getValorDocumento());
            uviewer.fimLinha();
        }
        // The footer cells are addressed by 1-based column: 1 to 4 are blank, 5 holds a label and
        // 6 the value total under the value column. Columns 7 and 8 line up with volume and
        // weight.
        uviewer.inicioRodape();
        uviewer.escreveRodape(1, "");
        uviewer.escreveRodape(2, "");
        uviewer.escreveRodape(3, "");
        uviewer.escreveRodape(4, "");
        uviewer.escreveRodape(5, XorStringDecoderB.decode(""));
        // The value total uses 2 decimals, the same as the per-row value column.
        uviewer.escreveRodape(6, total, 2);
        if (possuiPesoVolume) {
            uviewer.escreveRodape(7, totalVolume, Util.getCasasDecimais(totalVolume));
            uviewer.escreveRodape(8, totalPeso, 3);
        }
        uviewer.fimRodape();
        // The load observation comes after the totals and before the signature, and it is written
        // inside the still-open table level.
        escreveObservacoes(uviewer, observacao);
        if (possuiAssinatura) {
            // A null number, name and document leave the signature without document data;
            // ajustarNomeAssinatura then falls back to its fixed placeholder text.
            escreveAssinatura(sessao, uviewer, null, null, null);
        }
        uviewer.fimNivel();
    }

    /**
     * Ungrouped delivery layout. For each document in the chosen order it writes a title level
     * with the type and number, client and contact lines side by side, optional order notes,
     * sellers and payment forms, that document's product table, observations and an optional
     * signature, followed by a blank line.
     */
    private void escreveDocumentosEntrega(Sessao sessao, UViewer uviewer, Long id, boolean assinatura, boolean pagamentos,
            boolean vendedor, boolean possuiPesoVolume, boolean possuiDescricaoNotas, OrdenacaoManifestoCarga ordenacao, boolean possuiDadosCadEntidadeCliente) {
        CargaRN cargaRN = CargaRN.getInstance();
        // The load observation is read once and reused for every document, so it is repeated in
        // each document block.
        String observacao = (String) cargaRN.buscarValorPorID(id, XorStringDecoderB.decode(""));
        // Declared outside the loop. With possuiDescricaoNotas on, it is reassigned for each
        // document; with it off, it stays empty for all of them.
        String observacaoDocumentos = "";
        List<CargaDocumento> documentos = buscarDocumentosCarga(id, ordenacao);
        for (CargaDocumento documento : documentos) {
            // This level wraps only the one title row and is closed right after it. The client
            // rows that follow are written after fimNivel.
            uviewer.inicioNivel(ModeloManifestoCarga.ENTREGA.getColunasRelatorio());
            uviewer.inicioLinha();

            // With a type, its full description is followed by fixed separator text; without one,
            // a fixed fallback text is used. This null check lets typeless documents print here.
            String tipo = documento.getTipoCargaDocumento() != null ? documento.getTipoCargaDocumento().getDescricao() + XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
            uviewer.escreveTitulo(tipo + documento.getNumeroDocumento(), false);
            // The empty second title fills the second column so the title row is complete.
            uviewer.escreveTitulo("", false);
            uviewer.fimLinha();
            uviewer.fimNivel();

            // Up to four client lines and up to two contact lines; both helpers skip empty values,
            // so either list can be empty.
            List<String> stringsCliente = buscarDadosCliente(documento, possuiDadosCadEntidadeCliente);
            List<String> stringsContato = buscarContatos(documento);

            // Client lines go in the first column and contacts in the second, with one row per
            // index up to the longer list; the shorter side gets empty cells. With 4 client lines
            // and 1 contact this gives 4 rows, and the contact appears only in the first.
            IntStream.range(0, Math.max(stringsCliente.size(), stringsContato.size())).forEach(indice -> {
                String coluna1 = "";
                if (stringsCliente.size() > indice) {
                    coluna1 = stringsCliente.get(indice);
                }
                String coluna2 = "";
                if (stringsContato.size() > indice) {
                    coluna2 = stringsContato.get(indice);
                }
                uviewer.inicioLinha();
                uviewer.escreveColuna(coluna1);
                uviewer.escreveColuna(coluna2);
                uviewer.fimLinha();
            });
            if (possuiDescricaoNotas) {
                // The notes are taken from this single document's orders or DAV, not from the
                // whole load.
                observacaoDocumentos = getObservacaoDocumentos(Collections.singletonList(documento));
            }
            if (vendedor) {
                escreveVendedores(uviewer, Collections.singletonList(documento));
            }
            if (pagamentos) {
                escreveFormasPagamento(uviewer, Collections.singletonList(documento));
            }
            // The product table is limited to this document's id.
            escreveProdutosEntrega(uviewer, Collections.singletonList(documento.getId()), possuiPesoVolume);
            // The load observation and this document's notes are joined by Util.lineSeparator into
            // a single observation cell.
            escreveObservacoes(uviewer, observacao + Util.lineSeparator + observacaoDocumentos);

            if (assinatura) {
                // The signature names this document's number, client name and CNPJ/CPF. Two extra
                // blank lines follow only when a signature was written.
                escreveAssinatura(sessao, uviewer, documento.getNumeroDocumento(), documento.getNomeCliente(), documento.getCnpjCpfCliente());
                uviewer.saltaLinhas(2);
            }
            uviewer.saltaLinha();
        }
    }

    /**
     * Collects order observations for the given documents. A document with a nota fiscal
     * contributes each linked Pedido that has a non-empty observation, as fixed text plus the
     * order code plus fixed text plus the observation. A document without one reads the
     * observation column of its DAV by idPedido. Empty observations add nothing, and an empty list
     * returns "".
     */
    private String getObservacaoDocumentos(List<CargaDocumento> documentos) {
        String ret = "";
        for (CargaDocumento document : documentos) {
            if (document.getIdNotaFiscal() != null) {
                // A single nota fiscal can be linked to several orders, and each of them may add
                // an entry.
                List<Pedido> pedidos = PedidoRN.getInstance().buscarListaPorIdNotaFiscal(document.getIdNotaFiscal());
                for (Pedido pedido : pedidos) {
                    if (!Util.stringNullOrEmpty(pedido.getObservacao())) {
                        // The first entry is stored without a separator and later ones get
                        // Util.lineSeparator first, so the result never starts with a line break.
                        if (Util.stringNullOrEmpty(ret)) {
                            ret = XorStringDecoderB.decode("") + pedido.getCodigo() + XorStringDecoderB.decode("") + pedido.getObservacao();
                        } else {
                            ret += Util.lineSeparator + XorStringDecoderB.decode("") + pedido.getCodigo() + XorStringDecoderB.decode("") + pedido.getObservacao();
                        }
                    }
                }
            } else {
                // The DAV is looked up by idPedido, with a fixed column name, for documents that
                // have no nota fiscal.
                String observacao = (String) DavRN.getInstance().buscarValorPorID(document.getIdPedido(), XorStringDecoderB.decode(""));
                if (!Util.stringNullOrEmpty(observacao)) {
                    // The document-number prefix is added only when the document has an operation
                    // id; otherwise only the raw observation is used.
                    ret = (document.getIdOperacao() == null ? "" : XorStringDecoderB.decode("") + document.getNumeroDocumento() + XorStringDecoderB.decode(""))
                            + observacao;
                }
            }
        }
        return ret;
    }

    /**
     * Loads the documents in the requested order and passes the whole list to the
     * per-client/address writer, with no heading above it.
     */
    private void escreveDocumentoAgrupadoCliente(Sessao sessao, UViewer uviewer, Long id, boolean possuiAssinatura,
            boolean possuiFormasPagamento, boolean possuiVendedor, boolean possuiPesoVolume, boolean possuiDescricaoNotas,
            OrdenacaoManifestoCarga ordenacao, boolean possuiDadosCadEntidadeCliente) {
        List<CargaDocumento> documentos = buscarDocumentosCarga(id, ordenacao);
        escreveDocumentoAgrupadoCliente(sessao, uviewer, possuiAssinatura, documentos, possuiFormasPagamento, possuiVendedor, id,
                possuiPesoVolume, possuiDescricaoNotas, possuiDadosCadEntidadeCliente);
    }

    /**
     * Route layout. Documents are sorted by route name, grouped under a bold route heading, and
     * each route's documents are then passed to the per-client/address writer.
     */
    private void escreveDocumentoAgrupadoRota(Sessao sessao, UViewer uviewer, final Long id, final boolean possuiAssinatura,
            boolean possuiFormasPagamento, boolean possuiVendedor, boolean possuiPesoVolume, boolean possuiDescricaoNotas,
            OrdenacaoManifestoCarga ordenacao, boolean possuiDadosCadEntidadeCliente) {
        Font fonte = uviewer.getFonte();
        // The bold variant keeps the current base font and size so the headings line up with the
        // body text.
        Font fonteBold = new Font(fonte.getBaseFont(), fonte.getSize(), Font.BOLD);
        List<CargaDocumento> documentos = buscarDocumentosCarga(id, ordenacao);
        // List.sort is stable, so documents that share a route keep the order from
        // buscarDocumentosCarga (client name or inclusion).
        documentos.sort((o1, o2) -> Util.compararObjetos(o1.getNomeRotaEntrega(), o2.getNomeRotaEntrega()));

        // LinkedHashMap keeps the groups in the sorted route order. Documents with a null or empty
        // route name share one group under a fixed fallback key.
        Map<String, List<CargaDocumento>> agrupados = documentos.stream()
                .collect(Collectors.groupingBy(documento -> {
                    if (!Util.stringNullOrEmpty(documento.getNomeRotaEntrega())) {
                        return documento.getNomeRotaEntrega();
                    }
                    return XorStringDecoderB.decode("");
                },
                        LinkedHashMap::new,
                        Collectors.toList()));

        for (Map.Entry<String, List<CargaDocumento>> entrada : agrupados.entrySet()) {
            // The heading is written in bold and the normal font is restored straight away, so the
            // nested blocks print in the normal font.
            uviewer.setFonte(fonteBold);
            uviewer.escreveTexto(entrada.getKey());
            uviewer.setFonte(fonte);
            uviewer.saltaLinha();
            // The inner writer regroups this route's documents by client, address, city and type,
            // so a route heading can hold several client blocks.
            escreveDocumentoAgrupadoCliente(sessao, uviewer, possuiAssinatura, entrada.getValue(), possuiFormasPagamento, possuiVendedor, id,
                    possuiPesoVolume, possuiDescricaoNotas, possuiDadosCadEntidadeCliente);
            uviewer.saltaLinha();
        }
    }

    /**
     * Route-classification layout. Each document is grouped by the description of its client's
     * ClassificacaoRota, the groups are ordered by that classification's sequence, and each group
     * is printed like a route group.
     */
    private void escreveDocumentoAgrupadoClassificacaoRota(Sessao sessao, UViewer uviewer, Long id, boolean possuiAssinatura,
            boolean possuiFormasPagamento, boolean possuiVendedor, boolean possuiPesoVolume, boolean possuiDescricaoNotas,
            OrdenacaoManifestoCarga ordenacao, boolean possuiDadosCadEntidadeCliente) {
        // A cache from client id to classification, filled while grouping and read again when
        // sorting the groups. A null classification is also stored, but get cannot tell it apart
        // from a missing key.
        Map<Long, ClassificacaoRota> rotas = new HashMap<>();
        Font fonte = uviewer.getFonte();
        Font fonteBold = new Font(fonte.getBaseFont(), fonte.getSize(), Font.BOLD);
        List<CargaDocumento> documentos = buscarDocumentosCarga(id, ordenacao);
        // Sorting by route name first means that, inside each classification group, documents
        // follow route-name order (the sort is stable).
        documentos.sort((o1, o2) -> Util.compararObjetos(o1.getNomeRotaEntrega(), o2.getNomeRotaEntrega()));

        Map<String, List<CargaDocumento>> agrupados = documentos.stream()
                .collect(Collectors.groupingBy(documento -> {
                    // A client already resolved for an earlier document reuses its classification
                    // without another query.
                    ClassificacaoRota rota = rotas.get(documento.getIdCliente());
                    if (rota != null) {
                        return rota.getDescricao();
                    }
                    // The client's registry values are read with a fixed column list, and the
                    // classification id is taken from that map as a Long. A null id or missing row
                    // leads to the fallback group below.
                    Map<String, Object> valoresCliente = EntidadeRN.getInstance().buscarValoresPorID(documento.getIdCliente(), XorStringDecoderB.decode(""));
                    rota = ClassificacaoRotaRN.getInstance().buscarPorId((Long) valoresCliente.get(XorStringDecoderB.decode("")));
                    // The classification is cached before returning, so the sort below can find
                    // the sequence for this client.
                    rotas.put(documento.getIdCliente(), rota);
                    if (rota != null) {
                        return rota.getDescricao();
                    }
                    // Clients without a classification share one group under a fixed fallback key.
                    return XorStringDecoderB.decode("");
                },
                        LinkedHashMap::new,
                        Collectors.toList()));

        // collect has already finished, so the cache is complete when the groups are sorted. Each
        // group is ranked by the sequence of its first document's client, and groups without a
        // classification get 9999. For example, sequences 2, 1 and none print in the order 1, 2,
        // none. Stream.sorted on an ordered stream is stable, so ties keep their grouping order.
        agrupados
                .entrySet().stream()
                .sorted(Comparator.comparingInt(o -> {
                    // The first document's client stands for the whole group, because every
                    // document in a group has the same classification description.
                    if (rotas.get(o.getValue().get(0).getIdCliente()) != null) {
                        return rotas.get(o.getValue().get(0).getIdCliente()).getSequencia();
                    }
                    return 9999;
                }))
                .forEach(entrada -> {
                    uviewer.setFonte(fonteBold);
                    uviewer.escreveTexto(entrada.getKey());
                    uviewer.setFonte(fonte);
                    uviewer.saltaLinha();
                    escreveDocumentoAgrupadoCliente(sessao, uviewer, possuiAssinatura, entrada.getValue(), possuiFormasPagamento, possuiVendedor, id,
                            possuiPesoVolume, possuiDescricaoNotas, possuiDadosCadEntidadeCliente);
                    uviewer.saltaLinha();
                });
    }

    /**
     * Groups documents that share client id, delivery address, number, city name and document
     * type, and writes one block per group. The block has a type title with all document numbers,
     * client and contact lines from the first document, the group's notes, sellers and payment
     * forms, one combined product table, observations and an optional signature.
     */
    private void escreveDocumentoAgrupadoCliente(Sessao sessao, UViewer uviewer, boolean assinatura, List<CargaDocumento> documentos,
            boolean pagamentos, boolean vendedor, Long id, boolean possuiPesoVolume, boolean possuiDescricaoNotas, boolean possuiDadosCadEntidadeCliente) {
        CargaRN cargaRN = CargaRN.getInstance();
        // The load observation is looked up here for every group, so it is repeated in each client
        // block.
        String observacao = (String) cargaRN.buscarValorPorID(id, XorStringDecoderB.decode(""));
        // A null observation becomes empty so that joining it with the document notes below does
        // not print the word null.
        observacao = observacao == null ? "" : observacao;

        String observacaoDocumentos = "";

        // The key is plain string concatenation, for example client 15, "Rua A", "10", "Centro
        // City", type 2 gives "15Rua A10Centro City2". Null parts turn into "null", so documents
        // missing the same field still group together. Without a map supplier, group print order
        // is not tied to the incoming order, but documents inside a group keep it.
        Map<String, List<CargaDocumento>> agrupados = documentos.stream()
                .collect(Collectors.groupingBy(documento -> documento.getIdCliente() + ""
                        + documento.getEnderecoEntrega()
                        + documento.getNumeroEnderecoEntrega()
                        + documento.getNomeCidadeEntrega()
                        + (documento.getTipoCargaDocumento() != null ? documento.getTipoCargaDocumento().getId() : "")
                ));

        for (Map.Entry<String, List<CargaDocumento>> entrada : agrupados.entrySet()) {
            List<CargaDocumento> docs = entrada.getValue();
            // The first document provides the client, address and contact data for the block; all
            // documents in the group share the key fields.
            CargaDocumento ref = docs.get(0);
            uviewer.inicioNivel(ModeloManifestoCarga.ENTREGA.getColunasRelatorio());
            // All document numbers in the group are joined with a fixed separator; this string is
            // reused in the title and in the signature.
            String numeros = docs.stream().map(CargaDocumento::getNumeroDocumento).collect(Collectors.joining(XorStringDecoderB.decode("")));
            uviewer.inicioLinha();
            // The plural description is used when the group has more than one document. For
            // example, three invoices give the plural type text, a separator and the three joined
            // numbers.
            String tipo = ref.getTipoCargaDocumento() != null ? (docs.size() > 1 ? ref.getTipoCargaDocumento().getDescricaoPlural() : ref.getTipoCargaDocumento().getDescricao()) + XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
            uviewer.escreveTitulo(tipo + numeros, false);
            uviewer.escreveTitulo("", false);
            uviewer.fimLinha();
            uviewer.fimNivel();

            List<String> stringsCliente = buscarDadosCliente(ref, possuiDadosCadEntidadeCliente);
            List<String> stringsContato = buscarContatos(ref);

            // This is the same two-column layout as the ungrouped writer: one row per index of the
            // longer list, with empty cells for the shorter one.
            IntStream.range(0, Math.max(stringsCliente.size(), stringsContato.size())).forEach(indice -> {
                String coluna1 = "";
                if (stringsCliente.size() > indice) {
                    coluna1 = stringsCliente.get(indice);
                }
                String coluna2 = "";
                if (stringsContato.size() > indice) {
                    coluna2 = stringsContato.get(indice);
                }
                uviewer.inicioLinha();
                uviewer.escreveColuna(coluna1);
                uviewer.escreveColuna(coluna2);
                uviewer.fimLinha();
            });

            if (possuiDescricaoNotas) {
                // The notes cover every document in the group; when the flag is off, the empty
                // initial value stays in place.
                observacaoDocumentos = getObservacaoDocumentos(entrada.getValue());
            }
            if (vendedor) {
                escreveVendedores(uviewer, entrada.getValue());
            }
            if (pagamentos) {
                escreveFormasPagamento(uviewer, entrada.getValue());
            }
            // The product query takes every id in the group, so the same product in several
            // documents becomes several rows of one table with one set of totals.
            List<Long> idsDocumentos = docs.stream().map(CargaDocumento::getId).collect(Collectors.toList());
            escreveProdutosEntrega(uviewer, idsDocumentos, possuiPesoVolume);
            escreveObservacoes(uviewer, observacao + Util.lineSeparator + observacaoDocumentos);

            if (assinatura) {
                // The joined numbers go to escreveAssinatura, which rewrites the last separator
                // before printing.
                escreveAssinatura(sessao, uviewer, numeros, ref.getNomeCliente(), ref.getCnpjCpfCliente());
                uviewer.saltaLinhas(2);
            }
            uviewer.saltaLinha();
        }
    }

    /**
     * Loads the load's documents and sorts them in place: by client name for CLIENTE, by id for
     * INCLUSAO. Any other ordering keeps the order CargaDocumentoCommonRN returns. ordenacao must
     * not be null, because equals is called on it. The returned list is sorted again in place by
     * the route layouts.
     */
    private List<CargaDocumento> buscarDocumentosCarga(Long id, OrdenacaoManifestoCarga ordenacao) {
        CargaDocumentoCommonRN cargaDocumentoCommonRN = CargaDocumentoCommonRN.getInstance();
        List<CargaDocumento> documentos = cargaDocumentoCommonRN.buscarListaPorIdCarga(id);
        if (ordenacao.equals(OrdenacaoManifestoCarga.CLIENTE)) {
            // Util.compararObjetos decides how null client names are ordered.
            documentos.sort((Comparator<CargaDocumento>) (CargaDocumento o1, CargaDocumento o2) -> Util.compararObjetos(o1.getNomeCliente(), o2.getNomeCliente()));
        } else if (ordenacao.equals(OrdenacaoManifestoCarga.INCLUSAO)) {
            documentos.sort((Comparator<CargaDocumento>) (CargaDocumento o1, CargaDocumento o2) -> Util.compararObjetos(o1.getId(), o2.getId()));
        }
        return documentos;
    }

    /**
     * Writes the product table for the given document ids: a bold title row, one normal row per
     * product sorted by group, name and unit, and a footer with total quantity and, optionally,
     * total volume and weight.
     */
    private void escreveProdutosEntrega(UViewer uviewer, List<Long> idsDocumentos, boolean possuiPesoVolume) {
        Font fonte = uviewer.getFonte();
        if (possuiPesoVolume) {
            uviewer.inicioNivel(new int[]{});
        } else {
            uviewer.inicioNivel(new int[]{});
        }
        // The titles use a bold font built from the current base font and size. The original font
        // object is never restored; later writes use a new normal font of the same base and size.
        uviewer.setFonte(new Font(fonte.getBaseFont(), fonte.getSize(), Font.BOLD));
        // The null first argument together with the id list limits products to these documents; an
        // empty result still prints the titles and a zero footer.
        List<ProdutoCarga> produtos = new ProdutoCargaRN().buscarProdutos(null, idsDocumentos);
        uviewer.inicioTitulo();
        uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
        // The product name column gets an empty heading; the other headings are fixed texts, and
        // the flag is true for the numeric columns.
        uviewer.escreveTituloSemFundo("", false);
        uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), false);
        uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
        if (possuiPesoVolume) {
            uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
            uviewer.escreveTituloSemFundo(XorStringDecoderB.decode(""), true);
        }
        uviewer.fimTitulo();

        uviewer.setFonte(new Font(fonte.getBaseFont(), fonte.getSize(), Font.NORMAL));
        // Products are ordered by group, then name, then unit of measure, using the paired
        // comparison in Util.compararObjetos.
        produtos.sort((ProdutoCarga o1, ProdutoCarga o2) -> Util.compararObjetos(
                o1.getGrupoProduto(), o2.getGrupoProduto(),
                o1.getNomeProduto(), o2.getNomeProduto(),
                o1.getUnidadeMedida(), o2.getUnidadeMedida()));
        BigDecimal totalPeso = BigDecimal.ZERO;
        BigDecimal totalVolume = BigDecimal.ZERO;
        BigDecimal totalQuantidade = BigDecimal.ZERO;

        for (ProdutoCarga carga : produtos) {
            CargaItemRelatorio itemRelatorio = new CargaItemRelatorio();
            itemRelatorio.setIdProduto(carga.getIdProduto());
            itemRelatorio.setIdEmbalagem(carga.getIdEmbalagem());
            itemRelatorio.setEmbalagem(carga.getEmbalagem());
            itemRelatorio.setQuantidade(carga.getQuantidade());
            CargaItemPesavelRelatorio itemPesavel = new CargaItemPesavelRelatorio();
            // As in the collection table, each product is weighed on its own through a one-item
            // list that NotaFiscalRN fills with gross weight and volume count.
            NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(itemPesavel, Collections.singletonList(itemRelatorio));
            uviewer.inicioLinha();
            uviewer.escreveColuna(carga.getCodigo());
            uviewer.escreveColuna(carga.getReferencia());
            uviewer.escreveColuna(carga.getNomeProduto());
            uviewer.escreveColuna(carga.getUnidadeMedida());
            // The quantity is written without an explicit scale, while its footer total is scaled
            // by Util.getCasasDecimais.
            uviewer.escreveColuna(carga.getQuantidade());
            if (possuiPesoVolume) {
                uviewer.escreveColuna(itemPesavel.getQuantidadeVolume(), Util.getCasasDecimais(itemPesavel.getQuantidadeVolume()));
                uviewer.escreveColuna(itemPesavel.getPesoBruto(), 3);
            }
            uviewer.fimLinha();
            // Weight and volume are always summed, but they are printed only when possuiPesoVolume
            // is set.
            totalPeso = totalPeso.add(itemPesavel.getPesoBruto());
            totalVolume = totalVolume.add(itemPesavel.getQuantidadeVolume());
            totalQuantidade = totalQuantidade.add(carga.getQuantidade());
        }
        uviewer.inicioRodape();
        // The footer uses 1-based columns: the label in 4 under unit, the quantity total in 5, and
        // volume and weight in 6 and 7. For example, quantities 2 and 3.5 give a total of 5.5.
        uviewer.escreveRodape(1, "");
        uviewer.escreveRodape(2, "");
        uviewer.escreveRodape(3, "");
        uviewer.escreveRodape(4, XorStringDecoderB.decode(""));
        uviewer.escreveRodape(5, totalQuantidade, Util.getCasasDecimais(totalQuantidade));
        if (possuiPesoVolume) {
            uviewer.escreveRodape(6, totalVolume, Util.getCasasDecimais(totalVolume));
            uviewer.escreveRodape(7, totalPeso, 3);
        }
        uviewer.fimRodape();
        uviewer.fimNivel();
    }

    /**
     * Returns the mobile number first and then the phone, skipping empty ones, so the list holds
     * zero to two entries.
     */
    private List<String> buscarContatos(CargaDocumento ref) {
        List<String> list = new ArrayList<>();
        adicionarDadosCliente(list, ref.getCelularEntrega());
        adicionarDadosCliente(list, ref.getTelefoneEntrega());
        return list;
    }

    /**
     * Builds up to four address lines in order: name, street with number, postal code with city
     * and state, and district with complement. Any line that ends up null or empty is skipped. The
     * city and state are looked up by id, and a missing record simply leaves its part out.
     */
    private List<String> buscarDadosCliente(CargaDocumento ref, boolean possuiDadosCadEntidadeCliente) {
        Cidade cidade = CidadeRN.getInstance().buscarPorId(ref.getIdCidadeEntrega());
        Estado uf = EstadoRN.getInstance().buscarPorId(ref.getIdEstadoEntrega());
        List<String> stringsCliente = new ArrayList<>();
        if (possuiDadosCadEntidadeCliente) {
            // With the flag on, the registered entity name wins, then the document's client name,
            // then a fixed placeholder. The entity must exist, because getNome is called on it
            // directly.
            Entidade entidadeRemetente = EntidadeRN.getInstance().buscarPorId(ref.getIdCliente());
            adicionarDadosCliente(stringsCliente, Util.stringNullOrEmpty(entidadeRemetente.getNome()) ? (Util.stringNullOrEmpty(ref.getNomeCliente()) ? XorStringDecoderB.decode("") : ref.getNomeCliente()) : entidadeRemetente.getNome());
        } else {
            adicionarDadosCliente(stringsCliente, Util.stringNullOrEmpty(ref.getNomeCliente()) ? XorStringDecoderB.decode("") : ref.getNomeCliente());

        }
        // The number is appended after fixed separator text only when present; the street itself
        // is concatenated as it stands.
        adicionarDadosCliente(stringsCliente, ref.getEnderecoEntrega() + (!Util.stringNullOrEmpty(ref.getNumeroEnderecoEntrega()) ? (XorStringDecoderB.decode("") + ref.getNumeroEnderecoEntrega()) : ""));
        // Postal code "12345-000" with city "Campinas" and state "SP" gives "12345-000 Campinas
        // SP"; a missing city gives "12345-000 SP".
        adicionarDadosCliente(stringsCliente, ref.getCepEntrega() + (cidade != null ? " " + cidade.getNome() : "") + (uf != null ? " " + uf.getCodigo() : ""));
        adicionarDadosCliente(stringsCliente, ref.getBairroEntrega() + (!Util.stringNullOrEmpty(ref.getComplementoEntrega()) ? (XorStringDecoderB.decode("") + ref.getComplementoEntrega()) : ""));
        return stringsCliente;
    }

    /**
     * Adds the value only when it is neither null nor empty, which keeps blank rows out of the
     * client/contact grid.
     */
    private void adicionarDadosCliente(List<String> lista, String valor) {
        if (!Util.stringNullOrEmpty(valor)) {
            lista.add(valor);
        }
    }

    /**
     * Writes the report header: load code, formatted date/time, transport line, driver name, then
     * two blank lines. The transport and driver lines are skipped when their records are not
     * found.
     */
    private void escreveParametros(Carga carga, UViewer uviewer) {
        MeioTransporteRN rn = MeioTransporteRN.getInstance();
        EntidadeRN entidadeRN = EntidadeRN.getInstance();
        MeioTransporte meioTransporte = rn.buscarPorId(carga.getIdMeioTransporte());
        Entidade motorista = entidadeRN.buscarPorId(carga.getIdMotorista());

        uviewer.escreveTexto(XorStringDecoderB.decode("") + carga.getCodigo());
        // The load date is formatted by Util.formataDataHora with the pattern given here.
        String data = Util.formataDataHora(carga.getData(), "");
        uviewer.escreveTexto(XorStringDecoderB.decode("") + data);
        if (meioTransporte != null) {
            String transportadora = "";

            // The carrier's corporate name is looked up only for TERCEIRO transport; for other
            // types, or a missing carrier entity, it stays empty. getTipoTransporte must be
            // non-null here.
            if (meioTransporte.getTipoTransporte().equals(TipoTransporte.TERCEIRO)) {
                Entidade entidadeTrans = entidadeRN.buscarPorId(meioTransporte.getIdTransportadora());
                if (entidadeTrans != null) {
                    transportadora = entidadeTrans.getRazaoSocial();
                }
            }

            // PROPRIO transport shows the vehicle plate after its description, and every other
            // type shows the carrier name, which is empty unless the type is TERCEIRO.
            uviewer.escreveTexto(XorStringDecoderB.decode("") + meioTransporte.getDescricao()
                    + (meioTransporte.getTipoTransporte().equals(TipoTransporte.PROPRIO)
                    ? (XorStringDecoderB.decode("") + meioTransporte.getPlacaVeiculo())
                    : (XorStringDecoderB.decode("") + transportadora)));
        }
        if (motorista != null) {
            // The driver's registered name is printed only when an entity was found for the load's
            // driver id.
            uviewer.escreveTexto(XorStringDecoderB.decode("") + motorista.getNome());
        }
        uviewer.saltaLinhas(2);
    }

    /**
     * Writes the receipt block: a full-width text naming the branch's full corporate name in upper
     * case and, when given, the document numbers, then a two-column row of signature lines and
     * labels. The client name is right-padded into the second column by ajustarNomeAssinatura.
     */
    private void escreveAssinatura(Sessao sessao, UViewer uviewer, String numerosDocumento, String nomeCliente, String cnpjCpfCliente) {
        if (!Util.stringNullOrEmpty(numerosDocumento)) {
            // When the numbers contain the search text, its last match is replaced by other fixed
            // text. The substring resumes at ultimaOcorrencia + 2, so exactly two characters are
            // removed at the match. For example, "A<s>B<s>C" with a two-character <s> becomes
            // "A<s>B", then the replacement, then "C".
            if (numerosDocumento.contains(XorStringDecoderB.decode(""))) {
                int ultimaOcorrencia = numerosDocumento.lastIndexOf(XorStringDecoderB.decode(""));
                numerosDocumento = numerosDocumento.substring(0, ultimaOcorrencia) + XorStringDecoderB.decode("") + numerosDocumento.substring(ultimaOcorrencia + 2);
            }
        }

        uviewer.saltaLinhas(1);
        // A single column of width 100 holds the whole declaration line.
        uviewer.inicioNivel(new int[]{100});
        uviewer.inicioLinha();
        // sessao.getFilial() must return a branch with a corporate name, because toUpperCase is
        // called on it without a null check.
        uviewer.escreveColuna(
                XorStringDecoderB.decode("") + sessao.getFilial().getRazaoSocialCompleta().toUpperCase()
                + XorStringDecoderB.decode("")
                + (!Util.stringNullOrEmpty(numerosDocumento) ? (XorStringDecoderB.decode("") + numerosDocumento) : XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode(""));
        uviewer.fimLinha();
        uviewer.fimNivel();

        // Two columns, 65 and 75, hold the signature lines; the three blank lines leave space to
        // sign above them.
        uviewer.inicioNivel(new int[]{65, 75});
        uviewer.inicioLinha();
        uviewer.saltaLinhas(3);
        uviewer.escreveColuna(XorStringDecoderB.decode(""));
        uviewer.escreveColuna(XorStringDecoderB.decode(""));
        uviewer.fimLinha();
        uviewer.inicioLinha();
        uviewer.escreveColuna(XorStringDecoderB.decode(""));
        // The second column holds the client name and CNPJ/CPF, padded to the fixed width from
        // ajustarNomeAssinatura.
        uviewer.escreveColuna(ajustarNomeAssinatura(nomeCliente, cnpjCpfCliente));
        uviewer.fimLinha();
        uviewer.fimNivel();
    }

    /**
     * With a name, the identifier is the name plus fixed text and CNPJ/CPF when present; without a
     * name, it is a fixed placeholder. Above 60 characters it is shortened: with a CNPJ/CPF the
     * name is cut to 40 and the document re-appended, otherwise the name is cut to 60.
     */
    private String ajustarNomeAssinatura(String nome, String cnpjCPF) {
        String identificador = !Util.stringNullOrEmpty(nome) ? (nome + (!Util.stringNullOrEmpty(cnpjCPF) ? (XorStringDecoderB.decode("") + cnpjCPF) : "")) : XorStringDecoderB.decode("");
        String retorno = identificador;
        if (identificador.length() > 60) {
            if (!Util.stringNullOrEmpty(cnpjCPF)) {
                // For example, a 70-character name with a 14-character CPF exceeds 60, so it
                // becomes the first 40 characters, the fixed separator and the full CPF.
                retorno = nome.substring(0, Math.min(40, nome.length())) + XorStringDecoderB.decode("") + cnpjCPF;
            } else {
                retorno = nome.substring(0, 60);
            }
        }
        // alinha o nome à direita da coluna de assinatura
        int size = 84 - retorno.length();
        // The pad is 84 minus the text length. For example, a 30-character text gets 54 leading
        // spaces.
        retorno = Util.replicate(' ', size) + retorno;
        return retorno;
    }

    /**
     * Sums payment amounts by form name across the nota fiscais of the given documents and writes
     * one row per form. It returns without writing anything when no document has a nota fiscal id.
     * Rows come from a HashMap, so their order is not fixed.
     */
    private void escreveFormasPagamento(UViewer uviewer, List<CargaDocumento> documentos) {
        Map<Long, DocumentoNotaFiscal> mapNotasFiscais = new HashMap<>();

        List<Long> idsNotaFiscal = documentos.stream().map(CargaDocumento::getIdNotaFiscal).collect(Collectors.toList());
        // The early return covers an empty list and a list where every id is null, such as
        // documents tied only to orders or operations.
        if (Util.listNullOrEmpty(idsNotaFiscal) || idsNotaFiscal.stream().allMatch(Objects::isNull)) {
            return;
        }

        // Fills the map with one holder per distinct nota fiscal id, including its FormaPagamento
        // list built from the query.
        getDadosNotaFiscais(mapNotasFiscais, idsNotaFiscal);

        Map<String, BigDecimal> totalAPorForma = new HashMap<>();
        // A duplicated id was stored only once in the map, so a nota fiscal shared by several
        // documents of a group is counted once here.
        if (!mapNotasFiscais.isEmpty()) {
            for (DocumentoNotaFiscal documento : mapNotasFiscais.values()) {
                // Within one nota fiscal, values are summed per form name; for example, two
                // entries named X with 10 and 5 give X = 15. merge then adds across notes, so a
                // second note with X = 5 brings the total to 20.
                Map<String, BigDecimal> formaPagamento = documento.getFormasPagto().stream()
                        .collect(Collectors.groupingBy(
                                FormaPagamento::getFormaPagamento,
                                Collectors.reducing(BigDecimal.ZERO, FormaPagamento::getValor, BigDecimal::add)
                        ));
                for (Map.Entry<String, BigDecimal> formaPagm : formaPagamento.entrySet()) {
                    totalAPorForma.merge(formaPagm.getKey(), formaPagm.getValue(), BigDecimal::add);
                }
            }
            uviewer.saltaLinha();
            // The three columns (5, 5, 50) hold the form label, its total and an empty filler
            // cell.
            uviewer.inicioNivel(new int[]{5, 5, 50});
            totalAPorForma.forEach((forma, total) -> {
                uviewer.inicioLinha();
                uviewer.escreveColuna(forma + XorStringDecoderB.decode(""));
                // The total is written without an explicit scale.
                uviewer.escreveColuna(total);
                uviewer.escreveColuna("");
                uviewer.fimLinha();
            });
            uviewer.fimNivel();
            uviewer.saltaLinha();
        }
    }

    /**
     * Builds one line listing the distinct sellers for the documents and writes it with no
     * background. The seller comes from the nota fiscal, else the order, else the operation's
     * items. A HashSet removes repeats, so two documents with the same seller name it once.
     */
    private void escreveVendedores(UViewer uviewer, List<CargaDocumento> carga) {
        StringBuilder vendedores = new StringBuilder();
        Set<String> atendentes = new HashSet<>();
        for (CargaDocumento cargaDocumento : carga) {
            if (cargaDocumento.getIdNotaFiscal() != null) {
                // The nota fiscal has priority over the order and the operation. A document with
                // none of the three ids adds no seller.
                adicionaVendedor(atendentes, (Long) NotaFiscalRN.getInstance().buscarValorPorID(cargaDocumento.getIdNotaFiscal(), XorStringDecoderB.decode("")));
            } else if (cargaDocumento.getIdPedido() != null) {
                adicionaVendedor(atendentes, (Long) PedidoRN.getInstance().buscarValorPorID(cargaDocumento.getIdPedido(), XorStringDecoderB.decode("")));
            } else if (cargaDocumento.getIdOperacao() != null) {
                // An operation can have several item sellers; each one goes through
                // adicionaVendedor, so blank or zero ids become the fallback label.
                List<Long> idsVendedoresPorOperacao = ItemRN.getInstance().buscaIdVendedoresPorOperacao(cargaDocumento.getIdOperacao());
                if (Util.listNullOrEmpty(idsVendedoresPorOperacao)) {
                    // An empty seller list for the operation adds the same fixed fallback label
                    // that adicionaVendedor uses.
                    atendentes.add(XorStringDecoderB.decode(""));
                }
                for (Long idVendedor : idsVendedoresPorOperacao) {
                    adicionaVendedor(atendentes, idVendedor);
                }
            }
        }

        // Names are separated by fixed text only from the second one on. The order follows HashSet
        // iteration, not document order.
        atendentes.forEach(vendedor -> {
            if (vendedores.length() != 0) {
                vendedores.append(XorStringDecoderB.decode(""));
            }
            vendedores.append(vendedor);
        });
        if (vendedores.length() != 0) {
            // The prefix depends on the count: one text for more than one seller and another for a
            // single seller. An empty set writes nothing.
            vendedores.insert(0, atendentes.size() > 1 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
            uviewer.escreveTextoSemFundo(vendedores.toString());
        }
    }

    /**
     * Writes nothing for null or empty text. Otherwise it writes one blank line, then a full-width
     * level with a fixed title and the whole text in one cell.
     */
    private void escreveObservacoes(UViewer uviewer, String observacoes) {
        if (!Util.stringNullOrEmpty(observacoes)) {
            uviewer.saltaLinhas(1);
            uviewer.inicioNivel(new int[]{100});
            uviewer.inicioTitulo();
            uviewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uviewer.fimTitulo();
            uviewer.inicioLinha();
            uviewer.escreveColuna(observacoes);
            uviewer.fimLinha();
            uviewer.fimNivel();
        }
    }

    /**
     * Adds the seller's registered name, or the fixed fallback label when the id is null or zero
     * or the name lookup comes back empty. Because || short-circuits, the name query runs only for
     * a usable id.
     */
    private void adicionaVendedor(Set<String> atendentes, Long idVendedor) {
        String vendedor = "";
        boolean isBalcao = Util.longNullOuZero(idVendedor) || Util.stringNullOrEmpty((vendedor = (String) EntidadeRN.getInstance().buscarValorPorID(idVendedor, XorStringDecoderB.decode(""))));
        if (isBalcao) {
            atendentes.add(XorStringDecoderB.decode(""));
        } else {
            atendentes.add(vendedor);
        }
    }

    /**
     * One payment entry of a nota fiscal: form name, condition text and amount.
     * escreveFormasPagamento groups these by the form name string and sums the amounts.
     */
    private static class FormaPagamento {

        private final String formaPagamento;
        private final String condicaoPagamento;
        /**
         * Not final, so the amount can be increased through somaValor.
         */
        private BigDecimal valor;

        public FormaPagamento(String formaPagamento, String condicaoPagamento, BigDecimal valor) {
            this.formaPagamento = formaPagamento;
            this.condicaoPagamento = condicaoPagamento;
            this.valor = valor;
        }

        public String getFormaPagamento() {
            return formaPagamento;
        }

        public String getCondicaoPagamento() {
            return condicaoPagamento;
        }

        public BigDecimal getValor() {
            return valor;
        }

        /**
         * Adds to the current amount; both this.valor and the argument must be non-null.
         */
        public void somaValor(BigDecimal valor) {
            this.valor = this.valor.add(valor);
        }

    }

    /**
     * Per-nota-fiscal holder that getDadosNotaFiscais fills from the query row, plus the
     * FormaPagamento list derived from it. Fields that start at zero and are changed through soma*
     * methods accumulate; set* methods replace, and may store whatever the query returned.
     */
    private static class DocumentoNotaFiscal {

        private Long idNotaFiscal;
        private Long idTipoDocumento;
        private String documento;
        private LocalDate dataEmissao;
        private String codigoFilial;
        private String codigoCliente;
        private String nomeCliente;
        private String cfop;
        private String formaPagamento;
        private String condicaoPagamento;
        private List<FormaPagamento> formasPagto;
        /**
         * Starting at zero lets the soma* methods call add without a null check on the first use.
         */
        private BigDecimal avista = BigDecimal.ZERO;
        private BigDecimal aprazo = BigDecimal.ZERO;
        private BigDecimal cheque = BigDecimal.ZERO;
        private BigDecimal deposito = BigDecimal.ZERO;
        private BigDecimal pix = BigDecimal.ZERO;
        private BigDecimal carteiraDigital = BigDecimal.ZERO;
        private BigDecimal dinheiro = BigDecimal.ZERO;
        private BigDecimal outros = BigDecimal.ZERO;
        private BigDecimal duplicata = BigDecimal.ZERO;
        private BigDecimal cartaoCredAvista = BigDecimal.ZERO;
        private BigDecimal cartaoCredAprazo = BigDecimal.ZERO;
        private BigDecimal cartaoDebAvista = BigDecimal.ZERO;
        private BigDecimal cartaoDebAprazo = BigDecimal.ZERO;
        private BigDecimal valorNota = BigDecimal.ZERO;
        private BigDecimal valorDevolucao = BigDecimal.ZERO;
        private BigDecimal valorLiquido = BigDecimal.ZERO;
        private BigDecimal valorVendaItem = BigDecimal.ZERO;
        private BigDecimal valorVendaLiquido = BigDecimal.ZERO;
        private BigDecimal desconto = BigDecimal.ZERO;

        public Long getIdNotaFiscal() {
            return idNotaFiscal;
        }

        public void setIdNotaFiscal(Long idNotaFiscal) {
            this.idNotaFiscal = idNotaFiscal;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public LocalDate getDataEmissao() {
            return dataEmissao;
        }

        public void setDataEmissao(LocalDate dataEmissao) {
            this.dataEmissao = dataEmissao;
        }

        public String getCodigoFilial() {
            return codigoFilial;
        }

        public void setCodigoFilial(String codigoFilial) {
            this.codigoFilial = codigoFilial;
        }

        public String getCodigoCliente() {
            return codigoCliente;
        }

        public void setCodigoCliente(String codigoCliente) {
            this.codigoCliente = codigoCliente;
        }

        public String getNomeCliente() {
            return nomeCliente;
        }

        public void setNomeCliente(String nomeCliente) {
            this.nomeCliente = nomeCliente;
        }

        public String getCfop() {
            return cfop;
        }

        public void setCfop(String cfop) {
            this.cfop = cfop;
        }

        public String getFormaPagamento() {
            return formaPagamento;
        }

        public void setFormaPagamento(String formaPagamento) {
            this.formaPagamento = formaPagamento;
        }

        public String getCondicaoPagamento() {
            return condicaoPagamento;
        }

        public void setCondicaoPagamento(String condicaoPagamento) {
            this.condicaoPagamento = condicaoPagamento;
        }

        public void setFormasPagto(List<FormaPagamento> formasPagto) {
            this.formasPagto = formasPagto;
        }

        public List<FormaPagamento> getFormasPagto() {
            return formasPagto;
        }

        public BigDecimal getAvista() {
            return avista;
        }

        /**
         * Adds instead of replacing; the argument must be non-null, or BigDecimal.add throws.
         */
        public void somaAvista(BigDecimal avista) {
            this.avista = this.avista.add(avista);
        }

        public BigDecimal getAprazo() {
            return aprazo;
        }

        public void somaAprazo(BigDecimal aprazo) {
            this.aprazo = this.aprazo.add(aprazo);
        }

        public BigDecimal getValorNota() {
            return valorNota;
        }

        /**
         * Despite its name, this adds the value to the current total instead of replacing it.
         */
        public void setValorNota(BigDecimal valorNota) {
            this.valorNota = this.valorNota.add(valorNota);
        }

        public BigDecimal getValorDevolucao() {
            return valorDevolucao;
        }

        public void somaValorDevolucao(BigDecimal valorDevolucao) {
            this.valorDevolucao = this.valorDevolucao.add(valorDevolucao);
        }

        public BigDecimal getValorLiquido() {
            return valorLiquido;
        }

        public void somaValorLiquido(BigDecimal valorLiquido) {
            this.valorLiquido = this.valorLiquido.add(valorLiquido);
        }

        public BigDecimal getValorVendaItem() {
            return valorVendaItem;
        }

        public void somaValorVendaItem(BigDecimal valorVendaItem) {
            this.valorVendaItem = this.valorVendaItem.add(valorVendaItem);
        }

        public BigDecimal getCheque() {
            return cheque;
        }

        public void setCheque(BigDecimal cheque) {
            this.cheque = cheque;
        }

        public BigDecimal getDeposito() {
            return deposito;
        }

        public void setDeposito(BigDecimal deposito) {
            this.deposito = deposito;
        }

        public BigDecimal getPix() {
            return pix;
        }

        public void setPix(BigDecimal pix) {
            this.pix = pix;
        }

        public BigDecimal getCarteiraDigital() {
            return carteiraDigital;
        }

        public void setCarteiraDigital(BigDecimal carteiraDigital) {
            this.carteiraDigital = carteiraDigital;
        }

        public BigDecimal getCartaoCredAvista() {
            return cartaoCredAvista;
        }

        public void setCartaoCredAvista(BigDecimal cartaoCredAvista) {
            this.cartaoCredAvista = cartaoCredAvista;
        }

        public BigDecimal getCartaoCredAprazo() {
            return cartaoCredAprazo;
        }

        public void setCartaoCredAprazo(BigDecimal cartaoCredAprazo) {
            this.cartaoCredAprazo = cartaoCredAprazo;
        }

        public BigDecimal getCartaoDebAvista() {
            return cartaoDebAvista;
        }

        public void setCartaoDebAvista(BigDecimal cartaoDebAvista) {
            this.cartaoDebAvista = cartaoDebAvista;
        }

        public BigDecimal getCartaoDebAprazo() {
            return cartaoDebAprazo;
        }

        public void setCartaoDebAprazo(BigDecimal cartaoDebAprazo) {
            this.cartaoDebAprazo = cartaoDebAprazo;
        }

        public BigDecimal getDinheiro() {
            return dinheiro;
        }

        public void setDinheiro(BigDecimal dinheiro) {
            this.dinheiro = dinheiro;
        }

        public BigDecimal getOutros() {
            return outros;
        }

        public void setOutros(BigDecimal outros) {
            this.outros = outros;
        }

        public BigDecimal getDuplicata() {
            return duplicata;
        }

        public void setDuplicata(BigDecimal duplicata) {
            this.duplicata = duplicata;
        }

        public Long getIdTipoDocumento() {
            return idTipoDocumento;
        }

        public void setIdTipoDocumento(Long idTipoDocumento) {
            this.idTipoDocumento = idTipoDocumento;
        }

        public BigDecimal getValorVendaLiquido() {
            return valorVendaLiquido;
        }

        public void somaValorVendaLiquido(BigDecimal valorVendaLiquido) {
            this.valorVendaLiquido = this.valorVendaLiquido.add(valorVendaLiquido);
        }

        public BigDecimal getDesconto() {
            return desconto;
        }

        public void somaDesconto(BigDecimal desconto) {
            this.desconto = this.desconto.add(desconto);
        }

    }

    /**
     * Creates one holder per id with its nota fiscal number, then runs one query over the given
     * ids and copies each row's terms, amounts and payment breakdown into the matching holder.
     * Finally it builds each holder's FormaPagamento list from the non-zero amounts. Rows whose id
     * has no holder are ignored.
     */
    private void getDadosNotaFiscais(Map<Long, DocumentoNotaFiscal> mapNotasFiscais, List<Long> idsNotaFiscal) {

        idsNotaFiscal.forEach(id -> {
            // Every id is loaded individually first; the holder keeps only the id and the nota
            // fiscal number until the query rows arrive.
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(id);
            DocumentoNotaFiscal documento = new DocumentoNotaFiscal();
            documento.setIdNotaFiscal(id);
            documento.setDocumento(notaFiscal.getNumeroNotaFiscal());
            // A repeated id replaces the earlier holder, leaving one holder per distinct id.
            mapNotasFiscais.put(id, documento);
        });

        // A correlated sum subquery: the IGUAL_REFERENCIA_EXTERNA condition ties it to the outer
        // row, and a second condition keeps only rows where its column IS_NULL.
        USelect subSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        subSelect.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelect.add(new Referencia("", XorStringDecoderB.decode("")));
        subSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        subSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

        // The main select lists plain columns, aliased columns and the correlated subqueries as
        // result columns; the row reader below picks them by name.
        USelect selectFinalizadora = new USelect(XorStringDecoderB.decode(""));
        selectFinalizadora.add(new ColunaSQL(""));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectFinalizadora.add(new ColunaSQL(subSelect));
        USelect aliasA;
        (aliasA = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasA.add(new ColunaSQL(Funcao.SUM, "", ""));
        aliasA.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasA.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasA.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        // The subqueries aliasA to aliasD differ only in two flag conditions: A = 1 and 0, B = 1
        // and 1, C = 0 and 0, D = 0 and 1. aliasE requires both to be null, so the five sums cover
        // every combination of the two flags.
        aliasA.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        aliasA.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        selectFinalizadora.add(new ColunaSQL(aliasA));
        USelect aliasB;
        (aliasB = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasB.add(new ColunaSQL(Funcao.SUM, "", ""));
        aliasB.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasB.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasB.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        aliasB.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        aliasB.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        selectFinalizadora.add(new ColunaSQL(aliasB));
        USelect aliasC;
        (aliasC = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasC.add(new ColunaSQL(Funcao.SUM, "", ""));
        aliasC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasC.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasC.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        aliasC.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        aliasC.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        selectFinalizadora.add(new ColunaSQL(aliasC));
        USelect aliasD;
        (aliasD = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasD.add(new ColunaSQL(Funcao.SUM, "", ""));
        aliasD.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasD.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasD.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        aliasD.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        aliasD.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        selectFinalizadora.add(new ColunaSQL(aliasD));
        USelect aliasE;
        (aliasE = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))).add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasE.add(new ColunaSQL(Funcao.SUM, "", ""));
        aliasE.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasE.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        aliasE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, ""));
        aliasE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        aliasE.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        selectFinalizadora.add(new ColunaSQL(aliasE));
        selectFinalizadora.add(new Referencia(""));
        // CONTIDO_EM limits the outer rows to the requested nota fiscal ids, passed as an array.
        selectFinalizadora.add(new Condicao("", Operador.CONTIDO_EM, idsNotaFiscal.toArray(new Long[0])));

        Sql sql = new Sql(selectFinalizadora);
        // The query runs once for all ids; rows are read in sequence and the statement is closed
        // after the loop.
        sql.executaQuery();

        while (sql.next()) {
            // The row is matched to its holder by the id column; a row without a holder is
            // skipped.
            DocumentoNotaFiscal documento = mapNotasFiscais.get(sql.getLong(""));
            if (documento != null) {

                documento.setIdTipoDocumento(sql.getLong(XorStringDecoderB.decode("")));
                documento.setCondicaoPagamento(sql.getString(XorStringDecoderB.decode("")));
                documento.setFormaPagamento(sql.getString(XorStringDecoderB.decode("")));
                documento.setCfop(sql.getString(XorStringDecoderB.decode("")));
                // Two partial amounts and a total are split so the parts add up to the total; only
                // the à vista and a prazo values of the returned holder are used.
                DocumentoNotaFiscal calculo = calularAvistaAprazo(
                        sql.getBigDecimal(XorStringDecoderB.decode("")),
                        sql.getBigDecimal(XorStringDecoderB.decode("")),
                        sql.getBigDecimal(XorStringDecoderB.decode(""))
                );
                documento.somaAvista(calculo.getAvista());
                documento.somaAprazo(calculo.getAprazo());
                // Three separate discount columns are added together into one discount value.
                documento.somaDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.somaDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.somaDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setValorNota(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.somaValorDevolucao(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setDinheiro(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setCheque(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setOutros(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setDuplicata(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.somaValorVendaLiquido(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setPix(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setCarteiraDigital(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setDeposito(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setCartaoCredAvista(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setCartaoCredAprazo(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setCartaoDebAvista(sql.getBigDecimal(XorStringDecoderB.decode("")));
                documento.setCartaoDebAprazo(sql.getBigDecimal(XorStringDecoderB.decode("")));

                // One FormaPagamento is added for each non-zero amount, in a fixed order. Entries
                // with the same form name are summed later by escreveFormasPagamento.
                List<FormaPagamento> formasPagamento = new ArrayList<>();
                if (!Util.bigDecimalNullOrZero(documento.getDinheiro())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getDinheiro()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getCheque())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getCheque()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getValorDevolucao())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getValorDevolucao()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getOutros())) {
                    // The outros entry has an empty form name, so it is grouped under "" in the
                    // totals.
                    formasPagamento.add(new FormaPagamento("", XorStringDecoderB.decode(""), documento.getOutros()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getPix())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getPix()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getCarteiraDigital())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getCarteiraDigital()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getDeposito())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getDeposito()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getCartaoCredAvista())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getCartaoCredAvista()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getCartaoDebAvista())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getCartaoDebAvista()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getCartaoCredAprazo())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getCartaoCredAprazo()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getCartaoDebAprazo())) {
                    formasPagamento.add(new FormaPagamento(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documento.getCartaoDebAprazo()));
                }
                if (!Util.bigDecimalNullOrZero(documento.getDuplicata())) {
                    // The duplicata entry is named after the row's own payment-form column instead
                    // of fixed text, so duplicatas of different forms stay separate in the totals.
                    formasPagamento.add(new FormaPagamento(documento.getFormaPagamento(), XorStringDecoderB.decode(""), documento.getDuplicata()));
                }

                documento.setFormasPagto(formasPagamento);
            }
        }
        sql.close();
    }

    /**
     * Splits total into à vista and a prazo parts. When the given parts already add up to total,
     * they are returned unchanged; compareTo ignores scale, so 10.0 and 10.00 match. Otherwise à
     * vista is rescaled in proportion and a prazo gets the remainder. None of the arguments may be
     * null.
     */
    private DocumentoNotaFiscal calularAvistaAprazo(BigDecimal avista, BigDecimal aprazo, BigDecimal total) {
        BigDecimal totalAvistaAPrazo = avista.add(aprazo);
        DocumentoNotaFiscal documento = new DocumentoNotaFiscal();
        if (totalAvistaAPrazo.compareTo(total) == 0) {
            documento.somaAvista(avista);
            documento.somaAprazo(aprazo);
            return documento;
        }
        // rateia o total proporcionalmente entre à vista e a prazo
        if (totalAvistaAPrazo.compareTo(BigDecimal.ZERO) == 0) {
            // A zero sum would make the division below fail; dividing by one instead turns à vista
            // into 0.00, so a prazo receives the whole total. For example, a total of 80 gives
            // 0.00 and 80.
            totalAvistaAPrazo = BigDecimal.ONE;
        }
        // The ratio is kept to 10 decimals before being multiplied by total and rounded to 2
        // decimals with HALF_EVEN. For example, 30 and 70 against a total of 50 give a ratio of
        // 0.3, so à vista is 15.00.
        avista = avista.divide(totalAvistaAPrazo, 10, RoundingMode.HALF_EVEN);
        avista = total.multiply(avista);
        avista = avista.setScale(2, RoundingMode.HALF_EVEN);
        // Taking a prazo as total minus the rounded à vista makes the two parts always add up to
        // total exactly. In the example, that gives 35.00.
        aprazo = total.subtract(avista);
        documento.somaAvista(avista);
        documento.somaAprazo(aprazo);

        return documento;
    }

}
