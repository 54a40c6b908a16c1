package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.time.LocalDate;
import java.util.List;

public class InventarioSintegra extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataInventario;
    private TipoCalculoCusto tipoCalculo;
    private boolean enviarInativo;
    private LocalDate periodo;
    private Long idFilial;
    @BDTransient
    private List<InventarioSintegraItem> itens;
    private boolean enviarBlocoX;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataInventario() {
        return dataInventario;
    }

    public TipoCalculoCusto getTipoCalculo() {
        return tipoCalculo;
    }

    public boolean isEnviarInativo() {
        return enviarInativo;
    }

    public LocalDate getPeriodo() {
        return periodo;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public List<InventarioSintegraItem> getItens() {
        return itens;
    }

    public void setItens(List<InventarioSintegraItem> valor) {
        itens = valor;
    }

    public boolean isEnviarBlocoX() {
        return enviarBlocoX;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setPeriodo(LocalDate valor) {
        periodo = valor;
    }
}
