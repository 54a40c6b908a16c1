/*
 * Holds the state of a monitor, together with its title, subtitle and description. Each state
 * constant also carries its display color. setEstado never stores null, so getEstado().getCor()
 * can be chained without a check.
 */
package Sistema.evlarix.integracao;

import java.awt.Color;

// Situação do monitor de uma integração de pedidos exibida no painel do PDV: estado (com a cor), título e textos
public class StatusMonitor {

    public enum EstadoMonitor {

        /**
         * Each state maps to a fixed color: OK is green, ADVERTENCIA amber and ERRO red, while the
         * neutral states use grays.
         */
        DESCONHECIDO(Color.LIGHT_GRAY),
        OK(new Color(0x2E, 0x7D, 0x32)),
        ADVERTENCIA(new Color(0xF9, 0xA8, 0x25)),
        FECHADO(Color.GRAY),
        ERRO(new Color(0xC6, 0x28, 0x28));

        private final Color cor;

        EstadoMonitor(Color cor) {
            this.cor = cor;
        }

        public Color getCor() {
            return cor;
        }
    }

    /**
     * A new status starts as DESCONHECIDO, so it already has a color before any setter runs.
     */
    private EstadoMonitor estado = EstadoMonitor.DESCONHECIDO;
    private String titulo;
    private String subtitulo;
    private String descricao;

    public EstadoMonitor getEstado() {
        return estado;
    }

    public void setEstado(EstadoMonitor estado) {
        // Null is mapped to DESCONHECIDO, which keeps the never-null rule for estado.
        this.estado = estado == null ? EstadoMonitor.DESCONHECIDO : estado;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getSubtitulo() {
        return subtitulo;
    }

    public void setSubtitulo(String subtitulo) {
        this.subtitulo = subtitulo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
