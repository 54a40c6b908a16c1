/*
 * Holds the few customer fields that a short listing shows: codigo, name, address, birth date, one
 * documento string and the id. It has no equals of its own, so instances compare by reference,
 * unlike Cliente.
 */
package evdemex.pojo;

import java.time.LocalDate;

// Cliente na lista de seleção do PDV
public class ClienteResumido {

    private String codigo;
    private String endereco;
    private LocalDate dataNascimento;
    private String nome;
    /**
     * A single document string, where Cliente keeps cpfCnpj, rg and inscricaoEstadual apart;
     * nothing here says which kind it holds.
     */
    private String documento;
    private Long id;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public LocalDate getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(LocalDate dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
