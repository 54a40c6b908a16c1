/*
 * Records a serial-number movement: the serial, product and branch ids, an origin type and id, a
 * TipoMovimento, a timestamp and a cancelled flag. It is storage only, and the setters take values
 * without checks.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import java.time.LocalDateTime;

public class MovimentoNumeroSerie extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * tipoOrigem is an Integer, so it reads null until set; setTipoOrigem takes an int and
     * autoboxes it.
     */
    private Integer tipoOrigem;
    private Long idOrigem;
    private TipoMovimento tipoMovimento;
    /**
     * cancelado is primitive, so a new movement reads false until setCancelado(true).
     */
    private boolean cancelado;
    /**
     * The serial is held exactly as given, with no trimming or case folding here.
     */
    private String numeroserie;
    private Long idProduto;
    private LocalDateTime dataHora;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getTipoOrigem() {
        return tipoOrigem;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    public void setCancelado(boolean valor) {
        cancelado = valor;
    }

    public String getNumeroserie() {
        return numeroserie;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setTipoMovimento(TipoMovimento valor) {
        tipoMovimento = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setNumeroserie(String valor) {
        numeroserie = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setTipoOrigem(int valor) {
        tipoOrigem = valor;
    }
}
