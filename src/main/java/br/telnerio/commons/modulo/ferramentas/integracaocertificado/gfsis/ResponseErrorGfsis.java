/*
 * The shape of the error body read by IntegradorGfsis.getError, which parses a reply into this
 * class with JSONUtil and joins each Erro's mensagem. getError does not read horario or codigo.
 */
package br.telnerio.commons.modulo.ferramentas.integracaocertificado.gfsis;

import java.time.LocalDateTime;
import java.util.List;

public class ResponseErrorGfsis {
    private LocalDateTime horario;
    private List<Erro> erros;
    /**
     * Package-private, which is enough for IntegradorGfsis in the same package to use
     * ResponseErrorGfsis.Erro::getMensagem.
     */
    static class Erro {
        private String codigo;
        private String mensagem;

        public String getCodigo() {
            return codigo;
        }

        public void setCodigo(String codigo) {
            this.codigo = codigo;
        }

        public String getMensagem() {
            return mensagem;
        }

        public void setMensagem(String mensagem) {
            this.mensagem = mensagem;
        }
    }

    public LocalDateTime getHorario() {
        return horario;
    }

    public void setHorario(LocalDateTime horario) {
        this.horario = horario;
    }

    public List<Erro> getErros() {
        return erros;
    }

    public void setErroe(List<Erro> erros) {
        this.erros = erros;
    }
}
