/*
 * Prints a financial negotiation. It loads the negotiation by id, opens a five-column UViewer and
 * writes the header parameters. It then writes two tables: the negotiated origin documents and the
 * destination documents the negotiation generated. Each table helper returns its total, and
 * getRelatorio ends with a summary of the origin total, the down payment and the destination
 * total. Null amounts count as zero everywhere, and the finished viewer itself is returned.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Impressão da negociação financeira: o cliente e os dados da negociação, os documentos negociados (de origem) com o
 * saldo de cada um e os documentos gerados (parcelas e outros destinos), com a entrada e os totais.
 */
public class NegociacaoFinanceiroImpressao extends AbstractRelatorio {

    /**
     * @param saida saída escolhida pelo usuário (a da impressora imprime direto; as demais geram a remessa a visualizar)
     */
    public UViewer getRelatorio(Sessao sessao, Long idNegociacao, int saida) throws UnicoMensagemUsuarioException {
        // When Util.longNullOuZero accepts the id, no lookup is made and the negotiation stays
        // null, which ends in the same user message as an unknown id.
        NegociacaoFinanceiro negociacao = Util.longNullOuZero(idNegociacao) ? null
                : NegociacaoFinanceiroRN.getInstance().buscarPorId(idNegociacao);
        if (negociacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // The five widths serve both document tables, each of which writes five cells per row.
        UViewer viewer = new UViewer(true, XorStringDecoderB.decode(""), saida, "", new int[]{30, 15, 15, 20, 20});
        // A null session leaves the viewer's filial unset instead of failing.
        if (sessao != null) {
            viewer.setIdFilial(sessao.getIdFilial());
        }
        viewer.setFonte(new Font(Font.HELVETICA, 7.0F, Font.NORMAL));
        viewer.inicioRelatorio();

        escreveCabecalho(viewer, negociacao);

        // The origin total returned here is the sum of the documents' balances, not of their
        // values.
        BigDecimal totalOrigem = escreveDocumentosOrigem(viewer,
                NegociacaoFinanceiroRN.getInstance().buscarDocumentosEscolhidos(idNegociacao));

        // A missing down payment counts as zero in the summary.
        BigDecimal entrada = negociacao.getValorEntrada() != null ? negociacao.getValorEntrada() : BigDecimal.ZERO;
        BigDecimal totalDestino = escreveDocumentosDestino(viewer,
                NegociacaoFinanceiroDestinoRN.getInstance().buscarDocumentosDestinoPorNegociacao(idNegociacao));

        viewer.saltaLinha();
        // The summary uses its own two-column level (a label, then an amount with 2 decimals) and
        // is closed with fimNivel before the report ends.
        viewer.inicioNivel(new int[]{60, 40});
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decode(""));
        viewer.escreveColuna(totalOrigem, 2);
        viewer.fimLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decode(""));
        viewer.escreveColuna(entrada, 2);
        viewer.fimLinha();
        viewer.inicioLinha();
        viewer.escreveColuna(XorStringDecoderB.decode(""));
        viewer.escreveColuna(totalDestino, 2);
        viewer.fimLinha();
        viewer.fimNivel();

        viewer.fimRelatorio();
        return viewer;
    }

    /**
     * Writes the negotiation id, then the client, date, validity date and status only when
     * present; a client id rejected by Util.longNullOuZero skips the client lookup entirely.
     */
    private void escreveCabecalho(UViewer viewer, NegociacaoFinanceiro negociacao) {
        viewer.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(negociacao.getId()));
        Entidade cliente = Util.longNullOuZero(negociacao.getIdCliente()) ? null
                : EntidadeRN.getInstance().buscarPorId(negociacao.getIdCliente());
        if (cliente != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), cliente.toString());
        }
        if (negociacao.getData() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), negociacao.getData());
        }
        if (negociacao.getDataValidade() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), negociacao.getDataValidade());
        }
        if (negociacao.getStatus() != null) {
            viewer.escreveParametro(XorStringDecoderB.decode(""), negociacao.getStatus().toString());
        }
    }

    /** Documentos negociados; devolve o total dos saldos. */
    private BigDecimal escreveDocumentosOrigem(UViewer viewer, List<FinanceiroDado> documentos) {
        // Writes a titled table of document, issue date, due date, value and balance; value and
        // balance default to zero when null and feed two running totals.
        viewer.escreveTexto(XorStringDecoderB.decode(""));
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        // Both totals go to the footer, but only the balance total is returned. For example,
        // documents worth 100 and 80 with balances 40 and 80 show 180 and 120, and the method
        // returns 120.
        BigDecimal totalValor = BigDecimal.ZERO;
        BigDecimal totalSaldo = BigDecimal.ZERO;
        for (FinanceiroDado documento : documentos) {
            BigDecimal valor = documento.getValor() != null ? documento.getValor() : BigDecimal.ZERO;
            BigDecimal saldo = documento.getSaldo() != null ? documento.getSaldo() : BigDecimal.ZERO;
            viewer.inicioLinha();
            viewer.escreveColuna(documento.getDocumento());
            viewer.escreveColuna(documento.getEmissao());
            viewer.escreveColuna(documento.getVencimento());
            viewer.escreveColuna(valor, 2);
            viewer.escreveColuna(saldo, 2);
            viewer.fimLinha();
            totalValor = totalValor.add(valor);
            totalSaldo = totalSaldo.add(saldo);
        }
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        viewer.escreveRodape(4, totalValor);
        viewer.escreveRodape(5, totalSaldo);
        viewer.fimRodape();
        return totalSaldo;
    }

    /** Documentos gerados pela negociação; devolve o total. */
    private BigDecimal escreveDocumentosDestino(UViewer viewer, List<NegociacaoFinanceiroDestino> destinos) {
        // Starts with a blank line to separate this table from the origin table's footer.
        viewer.saltaLinha();
        viewer.escreveTexto(XorStringDecoderB.decode(""));
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decode(""), true);
        viewer.fimTitulo();

        BigDecimal total = BigDecimal.ZERO;
        for (NegociacaoFinanceiroDestino destino : destinos) {
            BigDecimal valor = destino.getValor() != null ? destino.getValor() : BigDecimal.ZERO;
            // The document type is looked up per destination; when the id is rejected, or the
            // lookup gives null, the type column is left empty.
            TipoDocumentoFinanceiro tipoDocumento = Util.longNullOuZero(destino.getIdTipoDocumento()) ? null
                    : TipoDocumentoFinanceiroRN.getInstance().buscarPorId(destino.getIdTipoDocumento());
            viewer.inicioLinha();
            viewer.escreveColuna(destino.getDocumento());
            viewer.escreveColuna(tipoDocumento != null ? tipoDocumento.getDescricao() : "");
            viewer.escreveColuna(destino.getVencimento());
            // A null or empty holder name prints as an empty cell.
            viewer.escreveColuna(Util.stringNullOrEmpty(destino.getNomeTitular()) ? "" : destino.getNomeTitular());
            viewer.escreveColuna(valor, 2);
            viewer.fimLinha();
            total = total.add(valor);
        }
        viewer.inicioRodape();
        viewer.escreveRodape(1, XorStringDecoderB.decode(""));
        // Only the value column gets a total, with the label in column 1.
        viewer.escreveRodape(5, total);
        viewer.fimRodape();
        // This is the same sum shown in the footer, handed back to getRelatorio for the summary
        // line.
        return total;
    }
}
