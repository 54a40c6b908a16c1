/*
 * Header of an audited change: which table and record, the transaction number, when, and by which
 * user. The per-column changes in AuditoriaCampo point back to its id, and its fields can only be
 * set.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class AuditoriaRegistro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tabela;
    /**
     * A primitive int, defaulting to 0 when not set.
     */
    private int transacao;
    private Long idRegistro;
    private LocalDateTime dataHora;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setTabela(String valor) {
        tabela = valor;
    }

    public void setTransacao(int valor) {
        transacao = valor;
    }

    public void setIdRegistro(Long valor) {
        idRegistro = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }
}
