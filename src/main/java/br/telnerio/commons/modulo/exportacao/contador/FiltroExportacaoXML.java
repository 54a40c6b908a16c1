/*
 * Holds the accountant-export settings as an AbstractPojo with its own id. These cover branches, a
 * date range, a client, one flag per document family and situation, e-mail, DANFE and directory
 * delivery choices, and a day and hour for scheduling. Branches are assigned as ids: setting
 * idsFiliais looks up each id through FilialCommonRN and rebuilds the Filial list in the same
 * call. The class only stores and converts values; it checks no dates, e-mail address or
 * directory.
 */
package br.telnerio.commons.modulo.exportacao.contador;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

public class FiltroExportacaoXML extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Backs the getId and setId overrides from AbstractPojo; null until assigned.
     */
    private Long id;

    /**
     * Derived from idsFiliais by that field's setter. setFiliais assigns this list directly and
     * leaves idsFiliais as it was.
     */
    private List<Filial> filiais;
    /**
     * The filtra flags select whole document families, and the fields from nfeEntrada to
     * cteInutilizado select situations within them; this class does not link the two groups.
     */
    private boolean filtraNfe;
    private boolean separarEmArquivosDiarios;
    private boolean filtraNfse;
    private boolean filtraNfce;
    private boolean filtraCte;
    /**
     * The name eviarPorEmail is used as written. Its accessors isEviarPorEmail and
     * setEviarPorEmail follow it, and Jackson derives the property name from them.
     */
    private boolean eviarPorEmail;
    /**
     * Both dates are stored as given; nothing here checks that either is set or that dataInicial
     * comes before dataFinal.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Entidade cliente;
    private boolean nfeEntrada;
    private boolean nfeSaidaAutorizado;
    private boolean enviarDANFE;
    private boolean nfeSaidaCancelado;
    private boolean nfeCartaCorrecao;
    private boolean nfeInutilizado;
    private boolean nfseAutorizado;
    private boolean nfseCancelado;
    private boolean nfceInutilizado;
    private boolean nfceAutorizada;
    private boolean nfceCancelado;
    private boolean cteSaidaAutorizado;
    private boolean cteSaidaCancelado;
    private boolean cteEntrada;
    private boolean cteInutilizado;
    /**
     * Stored separately from the eviarPorEmail flag; nothing here requires an address when that
     * flag is true.
     */
    private String emailContador;
    private List<Long> idsFiliais;
    /**
     * A primitive int, so an unscheduled filter reads day 0. The hour is free text, and its format
     * is not checked here.
     */
    private int diaAgendamento;
    private String horaAgendamento;
    /**
     * Independent of gravarEmDiretorio: the path is kept even when that flag is false.
     */
    private boolean gravarEmDiretorio;
    private String diretorio;

    /**
     * Jackson skips the whole filiais property, so the Filial objects are neither written nor read
     * as JSON; only idsFiliais carries the branches.
     */
    @JsonIgnore
    public List<Filial> getFiliais() {
        return filiais;
    }

    public void setFiliais(List<Filial> filiais) {
        this.filiais = filiais;
    }

    public boolean isFiltraNfe() {
        return filtraNfe;
    }

    public void setFiltraNfe(boolean filtraNfe) {
        this.filtraNfe = filtraNfe;
    }

    public boolean isSepararEmArquivosDiarios() {
        return separarEmArquivosDiarios;
    }

    public void setSepararEmArquivosDiarios(boolean separarEmArquivosDiarios) {
        this.separarEmArquivosDiarios = separarEmArquivosDiarios;
    }

    public boolean isFiltraNfse() {
        return filtraNfse;
    }

    public void setFiltraNfse(boolean filtraNfse) {
        this.filtraNfse = filtraNfse;
    }

    public boolean isFiltraNfce() {
        return filtraNfce;
    }

    public void setFiltraNfce(boolean filtraNfce) {
        this.filtraNfce = filtraNfce;
    }

    public boolean isFiltraCte() {
        return filtraCte;
    }

    public void setFiltraCte(boolean filtraCte) {
        this.filtraCte = filtraCte;
    }

    public boolean isEviarPorEmail() {
        return eviarPorEmail;
    }

    public void setEviarPorEmail(boolean eviarPorEmail) {
        this.eviarPorEmail = eviarPorEmail;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate dataInicial) {
        this.dataInicial = dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate dataFinal) {
        this.dataFinal = dataFinal;
    }

    public Entidade getCliente() {
        return cliente;
    }

    public void setCliente(Entidade cliente) {
        this.cliente = cliente;
    }

    public boolean isNfeEntrada() {
        return nfeEntrada;
    }

    public void setNfeEntrada(boolean nfeEntrada) {
        this.nfeEntrada = nfeEntrada;
    }

    public boolean isNfeSaidaAutorizado() {
        return nfeSaidaAutorizado;
    }

    public void setNfeSaidaAutorizado(boolean nfeSaidaAutorizado) {
        this.nfeSaidaAutorizado = nfeSaidaAutorizado;
    }

    public boolean isEnviarDANFE() {
        return enviarDANFE;
    }

    public void setEnviarDANFE(boolean enviarDANFE) {
        this.enviarDANFE = enviarDANFE;
    }

    public boolean isNfeSaidaCancelado() {
        return nfeSaidaCancelado;
    }

    public void setNfeSaidaCancelado(boolean nfeSaidaCancelado) {
        this.nfeSaidaCancelado = nfeSaidaCancelado;
    }

    public boolean isNfeCartaCorrecao() {
        return nfeCartaCorrecao;
    }

    public void setNfeCartaCorrecao(boolean nfeCartaCorrecao) {
        this.nfeCartaCorrecao = nfeCartaCorrecao;
    }

    public boolean isNfeInutilizado() {
        return nfeInutilizado;
    }

    public void setNfeInutilizado(boolean nfeInutilizado) {
        this.nfeInutilizado = nfeInutilizado;
    }

    public boolean isNfseAutorizado() {
        return nfseAutorizado;
    }

    public void setNfseAutorizado(boolean nfseAutorizado) {
        this.nfseAutorizado = nfseAutorizado;
    }

    public boolean isNfseCancelado() {
        return nfseCancelado;
    }

    public void setNfseCancelado(boolean nfseCancelado) {
        this.nfseCancelado = nfseCancelado;
    }

    public boolean isNfceInutilizado() {
        return nfceInutilizado;
    }

    public void setNfceInutilizado(boolean nfceInutilizado) {
        this.nfceInutilizado = nfceInutilizado;
    }

    public boolean isNfceAutorizada() {
        return nfceAutorizada;
    }

    public void setNfceAutorizada(boolean nfceAutorizada) {
        this.nfceAutorizada = nfceAutorizada;
    }

    public boolean isNfceCancelado() {
        return nfceCancelado;
    }

    public void setNfceCancelado(boolean nfceCancelado) {
        this.nfceCancelado = nfceCancelado;
    }

    public boolean isCteSaidaAutorizado() {
        return cteSaidaAutorizado;
    }

    public void setCteSaidaAutorizado(boolean cteSaidaAutorizado) {
        this.cteSaidaAutorizado = cteSaidaAutorizado;
    }

    public boolean isCteSaidaCancelado() {
        return cteSaidaCancelado;
    }

    public void setCteSaidaCancelado(boolean cteSaidaCancelado) {
        this.cteSaidaCancelado = cteSaidaCancelado;
    }

    public boolean isCteEntrada() {
        return cteEntrada;
    }

    public void setCteEntrada(boolean cteEntrada) {
        this.cteEntrada = cteEntrada;
    }

    public boolean isCteInutilizado() {
        return cteInutilizado;
    }

    public void setCteInutilizado(boolean cteInutilizado) {
        this.cteInutilizado = cteInutilizado;
    }

    public String getEmailContador() {
        return emailContador;
    }

    public void setEmailContador(String emailContador) {
        this.emailContador = emailContador;
    }

    public List<Long> getIdsFiliais() {
        return idsFiliais;
    }

    /**
     * Replaces both lists together. A null argument nulls both. Otherwise each id is resolved in
     * order through buscarPorId on the FilialCommonRN instance, so the branch list has one entry
     * per id, duplicates included. Example: ids [3, 3, 7] make three lookups and give a
     * three-element list in that order, and an empty list gives an empty branch list.
     */
    public void setIdsFiliais(List<Long> idsFiliais) {
        this.idsFiliais = idsFiliais;
        // The lookups run eagerly, one buscarPorId call per element every time this setter runs.
        this.filiais = idsFiliais == null ? null : idsFiliais.stream().map(FilialCommonRN.getInstance()::buscarPorId).collect(Collectors.toList());
    }

    public int getDiaAgendamento() {
        return diaAgendamento;
    }

    public void setDiaAgendamento(int diaAgendamento) {
        this.diaAgendamento = diaAgendamento;
    }

    public String getHoraAgendamento() {
        return horaAgendamento;
    }

    public void setHoraAgendamento(String horaAgendamento) {
        this.horaAgendamento = horaAgendamento;
    }

    public boolean isGravarEmDiretorio() {
        return gravarEmDiretorio;
    }

    public void setGravarEmDiretorio(boolean gravarEmDiretorio) {
        this.gravarEmDiretorio = gravarEmDiretorio;
    }

    public String getDiretorio() {
        return diretorio;
    }

    public void setDiretorio(String diretorio) {
        this.diretorio = diretorio;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }
}
