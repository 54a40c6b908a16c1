/*
 * Holds the settings for one TEF terminal as a mutable bean: branch identity, PDV number,
 * application name and version, log directory, feature flags, server address and port, TEF-side
 * identifiers, and pinpad port and message. Apart from the accessors, its only logic is
 * getNumeroPortaPinpad, which trims a serial port name to its number. Object fields are null and
 * primitive fields 0 or false until set, so callers must fill them before reading.
 */
package br.telnerio.tef.domain.model;

public class TefConfig {

    private String cnpjFilial;

    private String codigoFilial;

    private String nomeFilial;

    /**
     * Primitive, so it reads 0 until set; portaServidor behaves the same, and the two boolean
     * flags read false.
     */
    private int numeroPdv;

    private String nomeAplicacao;

    private String versaoAplicacao;

    private String diretorioLog;

    /**
     * Both flags default to false, so wallet payments and the QR code on the monitor stay off
     * unless a caller enables them.
     */
    private boolean habilitarCarteiraDigital;

    private boolean exibirQrCodeMonitor;

    /**
     * Server address and port, kept as separate fields with the port as an int.
     */
    private String ip;

    private int portaServidor;

    /**
     * Company, branch and terminal identifiers on the TEF side, kept as strings apart from
     * cnpjFilial and codigoFilial.
     */
    private String idEmpresaTef;

    private String idFilialTef;

    private String idTerminalTef;

    /**
     * Port name as configured, e.g. "COM3"; getNumeroPortaPinpad derives the bare number from it.
     */
    private String portaPinpad;

    private String mensagemPinpad;

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String cnpjFilial) {
        this.cnpjFilial = cnpjFilial;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public void setNomeFilial(String nomeFilial) {
        this.nomeFilial = nomeFilial;
    }

    public int getNumeroPdv() {
        return numeroPdv;
    }

    public void setNumeroPdv(int numeroPdv) {
        this.numeroPdv = numeroPdv;
    }

    public String getNomeAplicacao() {
        return nomeAplicacao;
    }

    public void setNomeAplicacao(String nomeAplicacao) {
        this.nomeAplicacao = nomeAplicacao;
    }

    public String getVersaoAplicacao() {
        return versaoAplicacao;
    }

    public void setVersaoAplicacao(String versaoAplicacao) {
        this.versaoAplicacao = versaoAplicacao;
    }

    public String getDiretorioLog() {
        return diretorioLog;
    }

    public void setDiretorioLog(String diretorioLog) {
        this.diretorioLog = diretorioLog;
    }

    public boolean isHabilitarCarteiraDigital() {
        return habilitarCarteiraDigital;
    }

    public void setHabilitarCarteiraDigital(boolean habilitarCarteiraDigital) {
        this.habilitarCarteiraDigital = habilitarCarteiraDigital;
    }

    public boolean isExibirQrCodeMonitor() {
        return exibirQrCodeMonitor;
    }

    public void setExibirQrCodeMonitor(boolean exibirQrCodeMonitor) {
        this.exibirQrCodeMonitor = exibirQrCodeMonitor;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPortaServidor() {
        return portaServidor;
    }

    public void setPortaServidor(int portaServidor) {
        this.portaServidor = portaServidor;
    }

    public String getIdEmpresaTef() {
        return idEmpresaTef;
    }

    public void setIdEmpresaTef(String idEmpresaTef) {
        this.idEmpresaTef = idEmpresaTef;
    }

    public String getIdFilialTef() {
        return idFilialTef;
    }

    public void setIdFilialTef(String idFilialTef) {
        this.idFilialTef = idFilialTef;
    }

    public String getIdTerminalTef() {
        return idTerminalTef;
    }

    public void setIdTerminalTef(String idTerminalTef) {
        this.idTerminalTef = idTerminalTef;
    }

    public String getPortaPinpad() {
        return portaPinpad;
    }

    public void setPortaPinpad(String portaPinpad) {
        this.portaPinpad = portaPinpad;
    }

    public String getMensagemPinpad() {
        return mensagemPinpad;
    }

    public void setMensagemPinpad(String mensagemPinpad) {
        this.mensagemPinpad = mensagemPinpad;
    }

    /**
     * Strips a leading "COM", so "COM3" yields "3" and "COM10" yields "10"; any other value, such
     * as "/dev/ttyS0" or lower-case "com3", comes back unchanged. portaPinpad must be set first,
     * since a null value throws NullPointerException at startsWith.
     */
    public String getNumeroPortaPinpad() {
        if (portaPinpad.startsWith("COM")) {
            return portaPinpad.substring(3);
        }
        return portaPinpad;
    }

}
