/*
 * Persistent record of one user action. It holds plain fields behind getters and setters, with no
 * validation or derived values. LogAcaoUsuarioDAO is its data access class, using only the
 * inherited AbstractDAO operations.
 */
package br.telnerio.commons.modulo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoLogAcaoUsuario;

import java.time.LocalDateTime;

/**
 * Registro de uma ação do usuário sobre um registro de uma tabela (por exemplo o download ou a exclusão de uma NF-e
 * destinada): quem, quando, o quê e a descrição da ação.
 */
public class LogAcaoUsuario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Name of the table the action touched. Together with idRegistro it identifies the row acted
     * on, so the two should always be filled in together.
     */
    private String tabela;
    private Long idRegistro;
    private Long idUsuario;
    /**
     * The moment of the action. Nothing in this class sets it, so whoever creates the log must
     * fill it in.
     */
    private LocalDateTime dataHora;
    /**
     * Kind of action as a TipoLogAcaoUsuario value; descricao carries the free-text detail
     * alongside it.
     */
    private TipoLogAcaoUsuario tipo;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String valor) {
        tabela = valor;
    }

    public Long getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(Long valor) {
        idRegistro = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public TipoLogAcaoUsuario getTipo() {
        return tipo;
    }

    public void setTipo(TipoLogAcaoUsuario valor) {
        tipo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
