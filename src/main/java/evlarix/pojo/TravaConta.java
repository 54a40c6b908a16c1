package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;

import java.time.LocalDateTime;

// Trava de uma conta do gourmet aberta numa estação
public class TravaConta {

    private String estacao;
    private String nomeUsuario;
    private TipoEstacao tipoEstacao;
    private Long conta;
    private LocalDateTime dataHora;
    private Long id;

    public String getEstacao() {
        return estacao;
    }

    public void setEstacao(String estacao) {
        this.estacao = estacao;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public TipoEstacao getTipoEstacao() {
        return tipoEstacao;
    }

    public void setTipoEstacao(TipoEstacao tipoEstacao) {
        this.tipoEstacao = tipoEstacao;
    }

    public Long getConta() {
        return conta;
    }

    public void setConta(Long conta) {
        this.conta = conta;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
