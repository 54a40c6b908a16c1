/*
 * Inherits every no-printer behaviour and adds an in-memory Z-reduction counter plus a log line
 * per document operation. Each logging override goes through fita and then delegates to the
 * superclass, whose return value is what the caller gets. The counter and the last Z date live
 * only in this object, so they start at 0 and null each time it is created.
 */
package Sistema.ImpressorasFiscais;

import Sistema.Model.DetalheItem;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.time.LocalDateTime;

/**
 * Impressora fiscal simulada, usada com o PDV em depuração (modelos DEBUG): age como a impressora
 * ausente, mas numera as reduções Z, identifica-se pelo número de série configurado e registra no log do
 * PDV cada documento que uma impressora real emitiria.
 */
public class ImpressoraFiscalDebug extends ImpressoraFiscalSemImpressora {

    private int crz;
    private LocalDateTime dataHoraUltimaReducaoZ;

    /**
     * Appends each part with StringBuilder.append, so numbers and chars print in their string form
     * and a null part prints as "null".
     */
    private void fita(String texto, Object... partes) {
        StringBuilder linha = new StringBuilder(texto);
        for (Object parte : partes) {
            linha.append(parte);
        }
        getPdvControl().getLog().escreve(decodeText(""), linha.toString());
    }

    @Override
    public String getNumeroSerie() {
        // Passes the superclass serial as the fallback argument of the configuration lookup.
        return getPdvControl().getConfiguracao().getString(decodeText(""), super.getNumeroSerie());
    }

    @Override
    public String getModelo() {
        return decodeText("");
    }

    @Override
    public String getFabricante() {
        return decodeText("");
    }

    @Override
    public boolean imprimeLeituraX() {
        fita(decodeText(""));
        return super.imprimeLeituraX();
    }

    @Override
    public boolean imprimeReducaoZ() {
        // Incremented before logging, so the first Z is logged as 1; the date is taken from
        // DataHoraFactory at the same moment.
        crz++;
        dataHoraUltimaReducaoZ = DataHoraFactory.getDataHora();
        fita(decodeText(""), crz);
        return super.imprimeReducaoZ();
    }

    @Override
    public int getCRZ() {
        return crz;
    }

    @Override
    public LocalDateTime getDataHoraUltimaReducaoZ() {
        return dataHoraUltimaReducaoZ;
    }

    @Override
    public boolean abreCupomFiscal() {
        boolean aberto = super.abreCupomFiscal();
        // Logged after the superclass opens the coupon, with whatever getCOO(1) returns at that
        // point; the open result is passed through unchanged.
        fita(decodeText(""), getCOO(1));
        return aberto;
    }

    @Override
    public boolean vendeItem(DetalheItem detalheItem) {
        // Logged before delegating: description, a space, then the item quantity.
        fita(decodeText(""), detalheItem.getDescricao(), ' ', detalheItem.getItem().getQuantidade());
        return super.vendeItem(detalheItem);
    }

    @Override
    public boolean fechaCupomFiscal(OperacaoContexto contexto) {
        fita(decodeText(""), getValorCupom());
        return super.fechaCupomFiscal(contexto);
    }

    @Override
    public boolean cancelaCupomFiscalAberto() {
        // Logged before the superclass cancels, unlike abreCupomFiscal, which logs after opening.
        fita(decodeText(""), getCOO(1));
        return super.cancelaCupomFiscalAberto();
    }

    // Texto oculto: o decodificador devolve o próprio argumento
    public static String decodeText(String texto) {
        return texto;
    }
}
