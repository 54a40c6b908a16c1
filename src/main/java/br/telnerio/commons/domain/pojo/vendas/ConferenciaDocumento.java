/*
 * Header of one document conference. It holds a divergence flag, a timestamp and the user id, plus
 * three lists marked BDTransient: the related pedido de compra ids, the conferred items, and the
 * detalhe records that link notas fiscais. All three lists start null; only detalhes has an add
 * method, which creates its list on first use.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ConferenciaDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive, so a conference whose flag was never set reads false.
     */
    private boolean divergencia;
    @BDTransient
    private List<Long> pedidosCompraRelacionados;
    @BDTransient
    private List<ConferenciaDocumentoItem> itens;
    @BDTransient
    private List<ConferenciaDocumentoDetalhe> detalhes;
    private LocalDateTime data;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isDivergencia() {
        return divergencia;
    }

    public void setDivergencia(boolean valor) {
        divergencia = valor;
    }

    public List<Long> getPedidosCompraRelacionados() {
        return pedidosCompraRelacionados;
    }

    public void setPedidosCompraRelacionados(List<Long> valor) {
        pedidosCompraRelacionados = valor;
    }

    public List<ConferenciaDocumentoItem> getItens() {
        return itens;
    }

    public void setItens(List<ConferenciaDocumentoItem> valor) {
        itens = valor;
    }

    public List<ConferenciaDocumentoDetalhe> getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(List<ConferenciaDocumentoDetalhe> valor) {
        detalhes = valor;
    }

    public void setData(LocalDateTime valor) {
        data = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    /**
     * Creates the list on first use, so this method works on a fresh instance. The other two lists
     * have no such guard and stay null until set. A list passed to setDetalhes is appended to
     * directly, so it must be modifiable or add throws UnsupportedOperationException.
     */
    public void addDetalhe(ConferenciaDocumentoDetalhe valor) {
        if (detalhes == null) {
            detalhes = new ArrayList<>();
        }
        detalhes.add(valor);
    }
}
