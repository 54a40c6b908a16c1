/*
 * Gathers in one object everything a POS load carries, from products, barcodes, groups, price
 * lists and waiters to finalizers, card administrators, sale availability and the print jobs
 * produced, plus the load's start time, a finished flag and an error message. Every list starts
 * empty and is exposed by reference, so callers fill the payload by adding to the returned lists
 * or by replacing them through setters. isCargaExpirada derives from the start time whether the
 * load has outlived its 30-minute validity.
 */
package evlarix.unipluspos;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.DisponibilidadeVendaPOS;
import br.telnerio.commons.domain.pojo.GrupoObservacao;
import br.telnerio.commons.domain.pojo.GrupoOpcional;
import br.telnerio.commons.domain.pojo.Observacao;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import evlarix.impressao.TrabalhoImpressao;

// Carga de dados enviada aos terminais POS (produtos, grupos, pautas, garçons, finalizadores ...) e os trabalhos de impressão gerados
public class ContainerImpDadosPos {

    /**
     * Stays null until a load is started; isCargaExpirada treats null as expired, so a container
     * that never had this set is always reported as expired.
     */
    private LocalDateTime dataHoraInicioCarga;
    /**
     * Starts false and changes only through its setter; nothing here ties it to the start time or
     * to msgErro.
     */
    private boolean cargaFinalizada;
    private String msgErro;
    /**
     * All lists below start empty rather than null, so a fresh container can be iterated without
     * null checks; a setter called with null undoes that.
     */
    private List<ProdutoMobilePos> produtoList = new ArrayList<>();
    private List<ProdutoEan> codigoBarraList = new ArrayList<>();
    private List<ProdutoOpcional> produtoOpcionalList = new ArrayList<>();
    private List<GrupoProdutoMobilePos> grupoProdutoList = new ArrayList<>();
    private List<GrupoOpcional> grupoOpcionalList = new ArrayList<>();
    private List<GrupoObservacao> grupoObservacaoList = new ArrayList<>();
    private List<PautaPreco> pautaPrecoList = new ArrayList<>();
    private List<ProdutoPautaPreco> produtoPautaPrecoList = new ArrayList<>();
    private List<GarcomMobilePos> garcomList = new ArrayList<>();
    private List<Observacao> observacaoList = new ArrayList<>();
    private List<MotivoCancelamentoOperacao> motivoCancelamentoOperacaoList = new ArrayList<>();
    private List<Finalizador> finalizadorList = new ArrayList<>();
    private List<AdministradoraCartao> administradoraCartaoList = new ArrayList<>();
    private List<DisponibilidadeVendaPOS> disponibilidadeVendasList = new ArrayList<>();
    private List<TrabalhoImpressao> trabalhoImpressaoList = new ArrayList<>();

    // a carga fica em cache no servidor por este tempo; depois é refeita
    private static final long MINUTOS_VALIDADE_CARGA = 30;

    /**
     * Expired when no start time was set, or when start plus 30 minutes is strictly before the
     * current time from DataHoraFactory: a load started at 10:00 is still valid at exactly 10:30
     * and expired just after, since isBefore is false for equal times.
     */
    public boolean isCargaExpirada() {
        return dataHoraInicioCarga == null
                || dataHoraInicioCarga.plusMinutes(MINUTOS_VALIDADE_CARGA).isBefore(DataHoraFactory.getDataHora());
    }

    public LocalDateTime getDataHoraInicioCarga() {
        return dataHoraInicioCarga;
    }

    /**
     * Setting a new start time restarts the 30-minute window checked by isCargaExpirada; setting
     * null marks the load expired.
     */
    public void setDataHoraInicioCarga(LocalDateTime dataHoraInicioCarga) {
        this.dataHoraInicioCarga = dataHoraInicioCarga;
    }

    public boolean isCargaFinalizada() {
        return cargaFinalizada;
    }

    public void setCargaFinalizada(boolean cargaFinalizada) {
        this.cargaFinalizada = cargaFinalizada;
    }

    public String getMsgErro() {
        return msgErro;
    }

    public void setMsgErro(String msgErro) {
        this.msgErro = msgErro;
    }

    /**
     * Returns the live list, not a copy, so anything the caller adds becomes part of this
     * container's payload.
     */
    public List<ProdutoMobilePos> getProdutoList() {
        return produtoList;
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it show up here.
     */
    public void setProdutoList(List<ProdutoMobilePos> produtoList) {
        this.produtoList = produtoList;
    }

    public List<ProdutoEan> getCodigoBarraList() {
        return codigoBarraList;
    }

    public void setCodigoBarraList(List<ProdutoEan> codigoBarraList) {
        this.codigoBarraList = codigoBarraList;
    }

    public List<ProdutoOpcional> getProdutoOpcionalList() {
        return produtoOpcionalList;
    }

    public void setProdutoOpcionalList(List<ProdutoOpcional> produtoOpcionalList) {
        this.produtoOpcionalList = produtoOpcionalList;
    }

    public List<GrupoProdutoMobilePos> getGrupoProdutoList() {
        return grupoProdutoList;
    }

    public void setGrupoProdutoList(List<GrupoProdutoMobilePos> grupoProdutoList) {
        this.grupoProdutoList = grupoProdutoList;
    }

    public List<GrupoOpcional> getGrupoOpcionalList() {
        return grupoOpcionalList;
    }

    public void setGrupoOpcionalList(List<GrupoOpcional> grupoOpcionalList) {
        this.grupoOpcionalList = grupoOpcionalList;
    }

    public List<GrupoObservacao> getGrupoObservacaoList() {
        return grupoObservacaoList;
    }

    public void setGrupoObservacaoList(List<GrupoObservacao> grupoObservacaoList) {
        this.grupoObservacaoList = grupoObservacaoList;
    }

    public List<PautaPreco> getPautaPrecoList() {
        return pautaPrecoList;
    }

    public void setPautaPrecoList(List<PautaPreco> pautaPrecoList) {
        this.pautaPrecoList = pautaPrecoList;
    }

    public List<ProdutoPautaPreco> getProdutoPautaPrecoList() {
        return produtoPautaPrecoList;
    }

    public void setProdutoPautaPrecoList(List<ProdutoPautaPreco> produtoPautaPrecoList) {
        this.produtoPautaPrecoList = produtoPautaPrecoList;
    }

    public List<GarcomMobilePos> getGarcomList() {
        return garcomList;
    }

    public void setGarcomList(List<GarcomMobilePos> garcomList) {
        this.garcomList = garcomList;
    }

    public List<Observacao> getObservacaoList() {
        return observacaoList;
    }

    public void setObservacaoList(List<Observacao> observacaoList) {
        this.observacaoList = observacaoList;
    }

    public List<MotivoCancelamentoOperacao> getMotivoCancelamentoOperacaoList() {
        return motivoCancelamentoOperacaoList;
    }

    public void setMotivoCancelamentoOperacaoList(List<MotivoCancelamentoOperacao> motivoCancelamentoOperacaoList) {
        this.motivoCancelamentoOperacaoList = motivoCancelamentoOperacaoList;
    }

    public List<Finalizador> getFinalizadorList() {
        return finalizadorList;
    }

    public void setFinalizadorList(List<Finalizador> finalizadorList) {
        this.finalizadorList = finalizadorList;
    }

    public List<AdministradoraCartao> getAdministradoraCartaoList() {
        return administradoraCartaoList;
    }

    public void setAdministradoraCartaoList(List<AdministradoraCartao> administradoraCartaoList) {
        this.administradoraCartaoList = administradoraCartaoList;
    }

    public List<DisponibilidadeVendaPOS> getDisponibilidadeVendasList() {
        return disponibilidadeVendasList;
    }

    public void setDisponibilidadeVendasList(List<DisponibilidadeVendaPOS> disponibilidadeVendasList) {
        this.disponibilidadeVendasList = disponibilidadeVendasList;
    }

    /**
     * Same by-reference rule as the other lists: jobs added to the returned list go out with the
     * load.
     */
    public List<TrabalhoImpressao> getTrabalhoImpressaoList() {
        return trabalhoImpressaoList;
    }

    public void setTrabalhoImpressaoList(List<TrabalhoImpressao> trabalhoImpressaoList) {
        this.trabalhoImpressaoList = trabalhoImpressaoList;
    }
}
