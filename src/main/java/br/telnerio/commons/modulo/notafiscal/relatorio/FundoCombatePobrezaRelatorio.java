/*
 * Builds a period report of FCP values per document item for the session's branch, returned as the
 * UViewer's Remessa. getRelatorio writes the date-range parameter and the column titles. It then
 * loads and sorts the items and prints an entry section and an exit section through
 * escreveDocumentos, each with its own subtotal. Finally it computes a net total, where exits add
 * and every other type subtracts, and a per-tributacao breakdown in one pass over the same list.
 * The UViewer calls must stay in begin/write/end order: report, title, rows and footers, then
 * fimRelatorio before getRemessa.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.FundoCombatePobrezaProdutoDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.FundoCombatePobrezaCommonRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class FundoCombatePobrezaRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(SaidaRelatorio saida, Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        // The empty int array is passed where NcmInvalidoRelatorio passes two numbers for its two
        // columns.
        UViewer uViewer = new UViewer(saida, XorStringDecoderB.decryptWithFixedKey(""), new int[0]);
        uViewer.inicioRelatorio();
        // The parameter value is the formatted start date, a separator and the formatted end date,
        // joined in that order.
        uViewer.escreveParametro(XorStringDecoderB.decryptWithFixedKey(""), (new StringBuilder()).insert(0, Util.formataDataHora(dataInicial, "")).append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataDataHora(dataFinal, ""))
                .toString());
        // Fourteen title cells follow, seven with false and seven with true, one for each of the
        // fourteen columns escreveDocumentos writes per row.
        uViewer.inicioTitulo();
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo("", false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        uViewer.fimTitulo();
        List<FundoCombatePobrezaProdutoDocumento> lista = FundoCombatePobrezaCommonRN.getInstance().buscarListaFCP(sessao.getFilial(), dataInicial, dataFinal);
        // Items are ordered by type, then date, then model id, then number. A missing model
        // compares as an empty string, so those items never fail on a null model.
        lista.sort((p1, p2) -> Util.compararObjetos(new Comparable[] { p1.getTipoDocumento(), p1.getDataDocumento(), ((p1.getModeloDocumento() != null) ? p1.getModeloDocumento().getId() : ""), p1.getNumeroDocumento() }, new Comparable[] { p2.getTipoDocumento(), p2.getDataDocumento(), ((p2.getModeloDocumento() != null) ? p2.getModeloDocumento().getId() : ""), p2.getNumeroDocumento() }));
        // Each item must have a non-null type, because equals is called on it. The same sorted
        // list feeds both sections, so each section keeps the order set above.
        escreveDocumentos(uViewer, (List<FundoCombatePobrezaProdutoDocumento>) lista.stream().filter(p -> p.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA)).collect(Collectors.toList()), XorStringDecoderB.decryptWithFixedKey(""));
        escreveDocumentos(uViewer, (List<FundoCombatePobrezaProdutoDocumento>) lista.stream().filter(p -> p.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)).collect(Collectors.toList()), XorStringDecoderB.decryptWithFixedKey(""));
        BigDecimal totalFCP = BigDecimal.ZERO;
        Map<String, BigDecimal> mapGroup = new HashMap<>();
        // In this one pass an item of any type other than SAIDA is subtracted. For example, exits
        // of 100 and entries of 30 give 70 both in the total and in their tributacao group.
        for (FundoCombatePobrezaProdutoDocumento item : lista) {
            boolean isSaida = item.getTipoDocumento().equals(TipoNotaFiscal.SAIDA);
            totalFCP = isSaida ? totalFCP.add(item.getValorFcp()) : totalFCP.subtract(item.getValorFcp());
            // A group seen for the first time starts from zero. Group values stay signed, so a
            // group whose entries outweigh its exits keeps a negative value.
            BigDecimal vlrTotalFCPGroup = mapGroup.get(item.getTributacao());
            if (vlrTotalFCPGroup == null) {
                vlrTotalFCPGroup = BigDecimal.ZERO;
            }
            vlrTotalFCPGroup = isSaida ? vlrTotalFCPGroup.add(item.getValorFcp()) : vlrTotalFCPGroup.subtract(item.getValorFcp());
            mapGroup.put(item.getTributacao(), vlrTotalFCPGroup);
        }
        // Only the overall total is floored at zero. With exits of 30 and entries of 100 it
        // becomes 0, and the breakdown below is then skipped.
        if (totalFCP.compareTo(BigDecimal.ZERO) < 0)
            totalFCP = BigDecimal.ZERO;
        uViewer.saltaLinha();
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey(""));
        // The total goes in footer cell 14, and each row writes its FCP value as its fourteenth
        // column.
        uViewer.escreveRodape(14, totalFCP, 2);
        uViewer.fimRodape();
        uViewer.saltaLinha();
        // The per-tributacao lines print only when the floored total is positive. HashMap
        // iteration gives them in no set order.
        if (totalFCP.compareTo(BigDecimal.ZERO) > 0) {
            uViewer.escreveTexto(XorStringDecoderB.decryptWithFixedKey(""));
            for (Map.Entry<String, BigDecimal> entry : mapGroup.entrySet()) {
                uViewer.inicioRodape();
                uViewer.escreveRodape(1, "");
                uViewer.escreveRodape(6, entry.getKey());
                uViewer.escreveRodape(14, entry.getValue(), 2);
                uViewer.fimRodape();
            }
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /**
     * Writes a blank line, the section title and another blank line, then one row per item and a
     * subtotal footer. An empty list still gets its heading and a zero subtotal.
     */
    private void escreveDocumentos(UViewer uViewer, List<FundoCombatePobrezaProdutoDocumento> lista, String titulo) {
        uViewer.escreveTextoSemFundo("");
        uViewer.escreveTexto(titulo);
        uViewer.escreveTextoSemFundo("");
        BigDecimal totalFCP = BigDecimal.ZERO;
        for (FundoCombatePobrezaProdutoDocumento item : lista) {
            uViewer.inicioLinha();
            uViewer.escreveColuna(item.getNumeroDocumento());
            // A null model writes an empty cell, matching how the sort treats it.
            uViewer.escreveColuna((item.getModeloDocumento() != null) ? item.getModeloDocumento().getId() : "");
            uViewer.escreveColuna(item.getDataDocumento());
            uViewer.escreveColuna(item.getCfop());
            uViewer.escreveColuna(item.getCodigoProduto());
            uViewer.escreveColuna(item.getDescricaoProduto());
            uViewer.escreveColuna(item.getTributacao());
            uViewer.escreveColuna(item.getValorItem(), 2);
            uViewer.escreveColuna(item.getBaseIcms(), 2);
            uViewer.escreveColuna(item.getAliquotaIcms(), 2);
            uViewer.escreveColuna(item.getValorIcms(), 2);
            uViewer.escreveColuna(item.getBaseFcp(), 2);
            uViewer.escreveColuna(item.getAliquotaFcp(), 2);
            uViewer.escreveColuna(item.getValorFcp(), 2);
            uViewer.fimLinha();
            // This subtotal adds every FCP value without sign, unlike the net total in
            // getRelatorio.
            totalFCP = totalFCP.add(item.getValorFcp());
        }
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, "");
        // The subtotal label is a fixed prefix followed by the section title.
        uViewer.escreveRodape(6, (new StringBuilder()).insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(titulo).toString());
        uViewer.escreveRodape(14, totalFCP, 2);
        uViewer.fimRodape();
    }

}
