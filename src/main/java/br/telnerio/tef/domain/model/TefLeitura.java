/*
 * Plain mutable carrier for one input request. ElginTefFluxo fills tipo, mensagem and tamanho for
 * a free-text entry and passes the object to UniTefView.leitura.
 */
package br.telnerio.tef.domain.model;

import br.telnerio.tef.domain.enums.TipoLeituraTef;
import br.telnerio.tef.domain.port.TefLeituraValidador;
import br.telnerio.tef.domain.port.TefMultiplasMascaras;

// Dado que o fluxo do TEF pede ao operador: tipo, mensagem, tamanho, máscara e validação
public class TefLeitura {

    private TipoLeituraTef tipo;
    private String mensagem;
    /**
     * ElginTefFluxo sets this to 100 for free-text entries.
     */
    private int tamanho;
    /**
     * Starts at 0, and the collect loop in ElginTefFluxo never sets it.
     */
    private int decimais;
    private String mascara;
    /**
     * Both of these stay null for requests built by the collect loop in ElginTefFluxo, so readers
     * of a TefLeitura must allow for null.
     */
    private TefMultiplasMascaras multiplasMascaras;
    private TefLeituraValidador validador;

    public TipoLeituraTef getTipo() {
        return tipo;
    }

    public void setTipo(TipoLeituraTef tipo) {
        this.tipo = tipo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public int getDecimais() {
        return decimais;
    }

    public void setDecimais(int decimais) {
        this.decimais = decimais;
    }

    public String getMascara() {
        return mascara;
    }

    public void setMascara(String mascara) {
        this.mascara = mascara;
    }

    public TefMultiplasMascaras getMultiplasMascaras() {
        return multiplasMascaras;
    }

    public void setMultiplasMascaras(TefMultiplasMascaras multiplasMascaras) {
        this.multiplasMascaras = multiplasMascaras;
    }

    public TefLeituraValidador getValidador() {
        return validador;
    }

    public void setValidador(TefLeituraValidador validador) {
        this.validador = validador;
    }
}
