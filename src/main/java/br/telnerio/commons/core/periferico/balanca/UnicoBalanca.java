package br.telnerio.commons.core.periferico.balanca;

import java.math.BigDecimal;

public class UnicoBalanca {

    private boolean continuaEnviandoPeso;
    private boolean capturarFrameDeUmaVez;
    private int tamanhoBuffer;
    private int tempoLeitura;
    private boolean envia;
    private String listener;
    private int casasDecimais;
    private ModeloBalanca modelo;
    private int portaSerial;
    private BigDecimal dividePor;
    private BigDecimal multiplicaPor;
    private int baudRate;
    private int dataBits;
    private int paridade;
    private int stopBits;
    private int todosProdutosPesaveis;
    private String configuracaoProtocolo;
    private BigDecimal inicioPeso;
    private BigDecimal fimPeso;
    private String inicioProtocolo;
    private String fimProtocolo;
    private BigDecimal pesoLido;

    public boolean isContinuaEnviandoPeso() {
        return continuaEnviandoPeso;
    }

    public void setContinuaEnviandoPeso(boolean continuaEnviandoPeso) {
        this.continuaEnviandoPeso = continuaEnviandoPeso;
    }

    public boolean isCapturarFrameDeUmaVez() {
        return capturarFrameDeUmaVez;
    }

    public void setCapturarFrameDeUmaVez(boolean capturarFrameDeUmaVez) {
        this.capturarFrameDeUmaVez = capturarFrameDeUmaVez;
    }

    public int getTamanhoBuffer() {
        return tamanhoBuffer;
    }

    public void setTamanhoBuffer(int tamanhoBuffer) {
        this.tamanhoBuffer = tamanhoBuffer;
    }

    public int getTempoLeitura() {
        return tempoLeitura;
    }

    public void setTempoLeitura(int tempoLeitura) {
        this.tempoLeitura = tempoLeitura;
    }

    public boolean isEnvia() {
        return envia;
    }

    public void setEnvia(boolean envia) {
        this.envia = envia;
    }

    public String getListener() {
        return listener;
    }

    public void setListener(String listener) {
        this.listener = listener;
    }

    public int getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(int casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

    public ModeloBalanca getModelo() {
        return modelo;
    }

    public void setModelo(ModeloBalanca modelo) {
        this.modelo = modelo;
    }

    public int getPortaSerial() {
        return portaSerial;
    }

    public void setPortaSerial(int portaSerial) {
        this.portaSerial = portaSerial;
    }

    public BigDecimal getDividePor() {
        return dividePor;
    }

    public void setDividePor(BigDecimal dividePor) {
        this.dividePor = dividePor;
    }

    public BigDecimal getMultiplicaPor() {
        return multiplicaPor;
    }

    public void setMultiplicaPor(BigDecimal multiplicaPor) {
        this.multiplicaPor = multiplicaPor;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getParidade() {
        return paridade;
    }

    public void setParidade(int paridade) {
        this.paridade = paridade;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getTodosProdutosPesaveis() {
        return todosProdutosPesaveis;
    }

    public void setTodosProdutosPesaveis(int todosProdutosPesaveis) {
        this.todosProdutosPesaveis = todosProdutosPesaveis;
    }

    public String getConfiguracaoProtocolo() {
        return configuracaoProtocolo;
    }

    public void setConfiguracaoProtocolo(String configuracaoProtocolo) {
        this.configuracaoProtocolo = configuracaoProtocolo;
    }

    public BigDecimal getInicioPeso() {
        return inicioPeso;
    }

    public void setInicioPeso(BigDecimal inicioPeso) {
        this.inicioPeso = inicioPeso;
    }

    public BigDecimal getFimPeso() {
        return fimPeso;
    }

    public void setFimPeso(BigDecimal fimPeso) {
        this.fimPeso = fimPeso;
    }

    public String getInicioProtocolo() {
        return inicioProtocolo;
    }

    public void setInicioProtocolo(String inicioProtocolo) {
        this.inicioProtocolo = inicioProtocolo;
    }

    public String getFimProtocolo() {
        return fimProtocolo;
    }

    public void setFimProtocolo(String fimProtocolo) {
        this.fimProtocolo = fimProtocolo;
    }

    public BigDecimal getPesoLido() {
        return pesoLido;
    }

    public void setPesoLido(BigDecimal pesoLido) {
        this.pesoLido = pesoLido;
    }
}
