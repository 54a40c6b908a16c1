/*
 * Holds the data printed on a delivery receipt: the sale document and point of sale, the
 * customer's name and phone, the street address, the packer, a note, the number of volumes and a
 * list of GrupoEntrega. Every member is a plain getter or setter, and the customer is kept as a
 * single string rather than a Cliente.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.GrupoEntrega;

import java.util.List;

// Dados do comprovante de entrega impresso no PDV: venda, cliente, endereço, embalador, volumes e grupos de produtos
public class ComprovanteEntrega {

    private String documento;
    /**
     * The point of sale is a String here, while ConsultaTroca stores it as an int.
     */
    private String pdv;
    private String cliente;
    private String fone;
    private String endereco;
    private String numero;
    private String bairro;
    private String complemento;
    private String embalador;
    private String observacao;
    /**
     * Int that is 0 until set; no check here ties it to the size of gruposEntregas.
     */
    private int volumes;
    /**
     * No default, so it stays null until set, unlike the lists in Cliente and DavPdv that start
     * empty.
     */
    private List<GrupoEntrega> gruposEntregas;

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getPdv() {
        return pdv;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getEmbalador() {
        return embalador;
    }

    public void setEmbalador(String embalador) {
        this.embalador = embalador;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public int getVolumes() {
        return volumes;
    }

    public void setVolumes(int volumes) {
        this.volumes = volumes;
    }

    /**
     * Returns null when no groups were set, and otherwise the list passed to the setter, not a
     * copy.
     */
    public List<GrupoEntrega> getGruposEntregas() {
        return gruposEntregas;
    }

    public void setGruposEntregas(List<GrupoEntrega> gruposEntregas) {
        this.gruposEntregas = gruposEntregas;
    }
}
