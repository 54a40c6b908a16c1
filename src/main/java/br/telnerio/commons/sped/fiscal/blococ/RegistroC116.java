/*
 * Carries a referenced electronic fiscal coupon for a C116 entry: the invoice model, the SAT
 * equipment number, the access key, the document number and the issue date, each set through a
 * plain setter. getLayout emits them after the register code in that order, and it writes the date
 * through appendData instead of appendString. This class does not override validarRegistro.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "C116", descricao = "CUPOM FISCAL ELETRÔNICO REFERENCIADO")
public class RegistroC116
        extends RegistroSped
        implements RegistroBlocoC {
    private ModeloNotaFiscal modeloNotaFiscal;
    private String numeroEquipamentoSat;
    private String chave;
    private String numero;
    /**
     * A date with no time part, written by appendData in getLayout.
     */
    private LocalDate data;

    public ModeloNotaFiscal getModeloNotaFiscal() {
        return this.modeloNotaFiscal;
    }

    public void setModeloNotaFiscal(ModeloNotaFiscal modelo) {
        this.modeloNotaFiscal = modelo;
    }

    public String getNumeroEquipamentoSat() {
        return this.numeroEquipamentoSat;
    }

    public void setNumeroEquipamentoSat(String numeroEquipamento) {
        this.numeroEquipamentoSat = numeroEquipamento;
    }

    public String getChave() {
        return this.chave;
    }

    public void setChave(String chaveAcesso) {
        this.chave = chaveAcesso;
    }

    public String getNumero() {
        return this.numero;
    }

    public void setNumero(String numeroDocumento) {
        this.numero = numeroDocumento;
    }

    public LocalDate getData() {
        return this.data;
    }

    public void setData(LocalDate dataEmissao) {
        this.data = dataEmissao;
    }

    /**
     * Calls getId() on the invoice model without a null check, so a missing model raises
     * NullPointerException while the line is built. The other four fields go to the append helpers
     * as they are, nulls included.
     */
    @Override
    public String getLayout() {
        StringBuilder sb = new StringBuilder();

        appendString(sb, getRegistro());
        appendString(sb, getModeloNotaFiscal().getId());
        appendString(sb, getNumeroEquipamentoSat());
        appendString(sb, getChave());
        appendString(sb, getNumero());
        appendData(sb, getData());
        appendFim(sb);

        return sb.toString();
    }
}
