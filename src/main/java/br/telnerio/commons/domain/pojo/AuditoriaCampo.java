/*
 * One changed column within an audited record: the table, the column name, the old and new values
 * as text, the transaction number and the original id. It is tied to its AuditoriaRegistro through
 * idAuditoriaRegistro, and all fields can only be set.
 */
package br.telnerio.commons.domain.pojo;

public class AuditoriaCampo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idAuditoriaRegistro;
    private String nomeCampo;
    private String tabela;
    /**
     * Old and new values are strings, so a column of any type has to be turned into text before it
     * is stored here.
     */
    private String valorOriginal;
    private String valorNovo;
    private int transacao;
    private Long idOriginal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdAuditoriaRegistro(Long valor) {
        idAuditoriaRegistro = valor;
    }

    public void setNomeCampo(String valor) {
        nomeCampo = valor;
    }

    public void setTabela(String valor) {
        tabela = valor;
    }

    public void setValorOriginal(String valor) {
        valorOriginal = valor;
    }

    public void setValorNovo(String valor) {
        valorNovo = valor;
    }

    public void setTransacao(int valor) {
        transacao = valor;
    }

    public void setIdOriginal(Long valor) {
        idOriginal = valor;
    }
}
