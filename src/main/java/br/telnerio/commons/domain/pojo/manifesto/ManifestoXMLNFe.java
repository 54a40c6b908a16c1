package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class ManifestoXMLNFe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ManifestoNotaFiscal> notas;
    private BigDecimal pesoBruto;
    private BigDecimal valorTotal;
    private String estadoCarregamento;
    private String estadoDescarregamento;
    @BDTransient
    private List<Long> codigoIbgeCidadesCarregamento;
    private String mapChaveNfeCidadeDescarga;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<ManifestoNotaFiscal> getNotas() {
        return notas;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public String getEstadoCarregamento() {
        return estadoCarregamento;
    }

    public String getEstadoDescarregamento() {
        return estadoDescarregamento;
    }

    public List<Long> getCodigoIbgeCidadesCarregamento() {
        return codigoIbgeCidadesCarregamento;
    }

    public String getMapChaveNfeCidadeDescarga() {
        return mapChaveNfeCidadeDescarga;
    }
}
