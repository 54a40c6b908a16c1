package br.telnerio.commons.modulo.exportacao.contador;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;

import java.time.LocalDate;
import java.util.List;

public class FiltroExportacaoXML extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;

    private List<Filial> filiais;
    private boolean filtraNfe;
    private boolean separarEmArquivosDiarios;
    private boolean filtraNfse;
    private boolean filtraNfce;
    private boolean filtraCte;
    private boolean eviarPorEmail;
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
    private String emailContador;
    private List<Long> idsFiliais;
    private int diaAgendamento;
    private String horaAgendamento;
    private boolean gravarEmDiretorio;
    private String diretorio;

    public List<Filial> getFiliais() {
        return filiais;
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

    public boolean isNfeEntrada() {
        return nfeEntrada;
    }

    public boolean isNfeSaidaAutorizado() {
        return nfeSaidaAutorizado;
    }

    public boolean isEnviarDANFE() {
        return enviarDANFE;
    }

    public boolean isNfeSaidaCancelado() {
        return nfeSaidaCancelado;
    }

    public boolean isNfeCartaCorrecao() {
        return nfeCartaCorrecao;
    }

    public boolean isNfeInutilizado() {
        return nfeInutilizado;
    }

    public boolean isNfseAutorizado() {
        return nfseAutorizado;
    }

    public boolean isNfseCancelado() {
        return nfseCancelado;
    }

    public boolean isNfceInutilizado() {
        return nfceInutilizado;
    }

    public boolean isNfceAutorizada() {
        return nfceAutorizada;
    }

    public boolean isNfceCancelado() {
        return nfceCancelado;
    }

    public boolean isCteSaidaAutorizado() {
        return cteSaidaAutorizado;
    }

    public boolean isCteSaidaCancelado() {
        return cteSaidaCancelado;
    }

    public boolean isCteEntrada() {
        return cteEntrada;
    }

    public boolean isCteInutilizado() {
        return cteInutilizado;
    }

    public String getEmailContador() {
        return emailContador;
    }

    public List<Long> getIdsFiliais() {
        return idsFiliais;
    }

    public void setIdsFiliais(List<Long> idsFiliais) {
        this.idsFiliais = idsFiliais;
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

    public String getDiretorio() {
        return diretorio;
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
