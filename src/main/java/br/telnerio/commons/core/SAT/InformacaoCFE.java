package br.telnerio.commons.core.SAT;

import java.util.List;

public class InformacaoCFE {

    private String versaoDadosEnt;
    private IdentificacaoCFE identificacaoCFE;
    private EmitenteCFE emitente;
    private DestinatarioCFE destinatario;
    private EnderecoCFE localEntrega;
    private List<DetalheCFE> itens;
    private TotalCFE total;
    private PagamentoCFE pagamento;
    private InformacaoAdicionalCFE informacoesAdicionais;
    private String chave;

    public String getVersaoDadosEnt() {
        return versaoDadosEnt;
    }

    public void setVersaoDadosEnt(String versaoDadosEnt) {
        this.versaoDadosEnt = versaoDadosEnt;
    }

    public IdentificacaoCFE getIdentificacaoCFE() {
        return identificacaoCFE;
    }

    public void setIdentificacaoCFE(IdentificacaoCFE identificacaoCFE) {
        this.identificacaoCFE = identificacaoCFE;
    }

    public EmitenteCFE getEmitente() {
        return emitente;
    }

    public void setEmitente(EmitenteCFE emitente) {
        this.emitente = emitente;
    }

    public DestinatarioCFE getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(DestinatarioCFE destinatario) {
        this.destinatario = destinatario;
    }

    public EnderecoCFE getLocalEntrega() {
        return localEntrega;
    }

    public void setLocalEntrega(EnderecoCFE localEntrega) {
        this.localEntrega = localEntrega;
    }

    public List<DetalheCFE> getItens() {
        return itens;
    }

    public void setItens(List<DetalheCFE> itens) {
        this.itens = itens;
    }

    public TotalCFE getTotal() {
        return total;
    }

    public void setTotal(TotalCFE total) {
        this.total = total;
    }

    public PagamentoCFE getPagamento() {
        return pagamento;
    }

    public void setPagamento(PagamentoCFE pagamento) {
        this.pagamento = pagamento;
    }

    public InformacaoAdicionalCFE getInformacoesAdicionais() {
        return informacoesAdicionais;
    }

    public void setInformacoesAdicionais(InformacaoAdicionalCFE informacoesAdicionais) {
        this.informacoesAdicionais = informacoesAdicionais;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }
}
