/*
 * Holds a short client record exchanged with the gourmet terminals. The constructor from an
 * Entidade copies only the document from getCnpjCpf, the name and the birth date. celular and
 * email stay null and existente stays false, so callers set those separately.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.Entidade;

import java.time.LocalDate;

// Cliente resumido trocado com os terminais do gourmet
public class EntidadeResumida {

    /**
     * False unless set; neither constructor sets it.
     */
    private boolean existente;
    private String documento;
    private String nome;
    private String celular;
    private String email;
    private LocalDate dataNascimento;

    public EntidadeResumida() {
    }

    public EntidadeResumida(Entidade entidade) {
        // A null entidade yields an empty record instead of failing.
        if (entidade == null) return;
        this.documento = entidade.getCnpjCpf();
        this.nome = entidade.getNome();
        this.dataNascimento = entidade.getNascimento();
    }

    public boolean isExistente() {
        return existente;
    }

    public void setExistente(boolean existente) {
        this.existente = existente;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public LocalDate getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(LocalDate dataNascimento) {
        this.dataNascimento = dataNascimento;
    }
}
