/*
 * Builds a manifest's cargo summary from NF-e documents read from XML, with one call to
 * accumulator per document. Each call creates a ManifestoNotaFiscal, adds its weight and value to
 * the running sums, and updates the loading and unloading states and cities. The getters then
 * expose this state. Nothing is reset between calls, so one instance gathers every document it is
 * given.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VolumeTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import java.util.ArrayList;
import java.util.HashMap;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoNotaFiscalManifesto;

public class ManifestoXMLNFe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ManifestoNotaFiscal> notas = new ArrayList<>();
    private BigDecimal pesoBruto = BigDecimal.ZERO;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    private String estadoCarregamento;
    private String estadoDescarregamento;
    @BDTransient
    private List<Long> codigoIbgeCidadesCarregamento = new ArrayList<>();
    /**
     * Keyed by the shortened NF-e key. A repeated key overwrites the earlier city, and a null city
     * code is stored as a null value.
     */
    private Map<String, Long> mapChaveNfeCidadeDescarga = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the live list, so changes by the caller alter this object, but pesoBruto and
     * valorTotal do not follow those changes.
     */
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

    public Map<String, Long> getMapChaveNfeCidadeDescarga() {
        return mapChaveNfeCidadeDescarga;
    }

    /**
     * Acrescenta ao manifesto uma NF-e lida do XML: a nota, o peso e o valor, as UFs e as cidades de carga e descarga.
     */
    public void accumulator(NfeDistribuicao nfe) {
        // A null input, or a missing XML or information block, makes the call a no-op and leaves
        // all state unchanged.
        if (nfe == null || nfe.getNfeXML() == null || nfe.getNfeXML().getInformacao() == null) {
            return;
        }
        InformacaoNFE informacao = nfe.getNfeXML().getInformacao();
        BigDecimal peso = BigDecimal.ZERO;
        // Weight is the sum of the volumes' gross weights, with null counted as zero: volumes of
        // 10.5, null and 4 give 14.5. With no transport block the weight is zero.
        if (informacao.getInformacaoTransporte() != null && informacao.getInformacaoTransporte().getVolumesTransportadoraNFE() != null) {
            for (VolumeTransportadoraNFE volume : informacao.getInformacaoTransporte().getVolumesTransportadoraNFE()) {
                peso = peso.add(volume.getPesoBruto() == null ? BigDecimal.ZERO : volume.getPesoBruto());
            }
        }
        BigDecimal valorNota = informacao.getTotal() != null && informacao.getTotal().getTotalIcms() != null
                && informacao.getTotal().getTotalIcms().getTotal() != null ? informacao.getTotal().getTotalIcms().getTotal() : BigDecimal.ZERO;
        // getChave() must be non-null and at least three characters long, or this throws. The
        // first three characters are dropped, so ABCDEF becomes DEF, and that shortened key is
        // stored on the note and used in the map.
        String chave = informacao.getChave().substring(3);
        ManifestoNotaFiscal nota = new ManifestoNotaFiscal();
        nota.setTipo(TipoNotaFiscalManifesto.NFE);
        nota.setChave(chave);
        nota.setPesoBruto(peso);
        nota.setValor(valorNota);
        // There is no duplicate check: passing the same NF-e twice adds two notes and counts its
        // weight and value twice.
        notas.add(nota);
        pesoBruto = pesoBruto.add(peso);
        valorTotal = valorTotal.add(valorNota);
        if (informacao.getEmitente() != null && informacao.getEmitente().getEndereco() != null) {
            EnderecoNFE origem = informacao.getEmitente().getEndereco();
            // The first non-null emitter state is kept, and later calls do not replace it.
            if (estadoCarregamento == null) {
                estadoCarregamento = origem.getEstado();
            }
            // contains keeps each city code only once, in first-seen order; a null code is
            // skipped.
            if (origem.getCodigoCidade() != null && !codigoIbgeCidadesCarregamento.contains(origem.getCodigoCidade())) {
                codigoIbgeCidadesCarregamento.add(origem.getCodigoCidade());
            }
        }
        if (informacao.getDestinatario() != null && informacao.getDestinatario().getEndereco() != null) {
            EnderecoNFE destino = informacao.getDestinatario().getEndereco();
            // Overwritten on every call, so the last recipient's state wins.
            estadoDescarregamento = destino.getEstado();
            mapChaveNfeCidadeDescarga.put(chave, destino.getCodigoCidade());
        }
    }
}
