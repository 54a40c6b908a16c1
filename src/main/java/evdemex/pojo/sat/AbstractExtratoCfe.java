/*
 * Header fields shared by the two CF-e SAT receipts: consumer document and name, test flag,
 * number, emission date and time, SAT serial, access key and QR code content. ExtratoCfe adds the
 * sale data and ExtratoCfeCancelamento adds the cancelled-document data. There is no behaviour
 * here, only accessors.
 */
package evdemex.pojo.sat;

import java.time.LocalDate;
import java.time.LocalDateTime;

// Dados comuns dos extratos do CF-e SAT (venda e cancelamento)
public abstract class AbstractExtratoCfe {

    /**
     * One string holds either a CNPJ or a CPF; no length or digit check is made, and it may be
     * null.
     */
    private String cnpjCpfConsumidor;
    /**
     * Defaults to false, so a receipt is treated as non-test unless set.
     */
    private boolean teste;
    private String numero;
    /**
     * Date and time are separate fields. horaEmissao is a full LocalDateTime whose date part
     * nothing here ties to dataEmissao, so both must be filled consistently.
     */
    private LocalDate dataEmissao;
    private LocalDateTime horaEmissao;
    private String numeroSerieSat;
    private String chaveAcesso;
    private String nomeConsumidor;
    private String qrCode;

    public String getCnpjCpfConsumidor() {
        return cnpjCpfConsumidor;
    }

    public void setCnpjCpfConsumidor(String cnpjCpfConsumidor) {
        this.cnpjCpfConsumidor = cnpjCpfConsumidor;
    }

    public boolean isTeste() {
        return teste;
    }

    public void setTeste(boolean teste) {
        this.teste = teste;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public LocalDateTime getHoraEmissao() {
        return horaEmissao;
    }

    public void setHoraEmissao(LocalDateTime horaEmissao) {
        this.horaEmissao = horaEmissao;
    }

    public String getNumeroSerieSat() {
        return numeroSerieSat;
    }

    public void setNumeroSerieSat(String numeroSerieSat) {
        this.numeroSerieSat = numeroSerieSat;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public String getNomeConsumidor() {
        return nomeConsumidor;
    }

    public void setNomeConsumidor(String nomeConsumidor) {
        this.nomeConsumidor = nomeConsumidor;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
