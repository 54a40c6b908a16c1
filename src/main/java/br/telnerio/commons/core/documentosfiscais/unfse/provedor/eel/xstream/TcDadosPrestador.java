package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class TcDadosPrestador {

    private String RegimeEspecialTributacao;
    private TcContato Contato;
    private TcEndereco Endereco;
    private TcIdentificacaoPrestador IdentificacaoPrestador;
    private Object IncentivadorCultural;
    private Object NaturezaOperacao;
    private Object NomeFantasia;
    private Object OptanteSimplesNacional;
    private Object RazaoSocial;

    public void setRegimeEspecialTributacao(Integer value) {
        this.RegimeEspecialTributacao = value == null ? null : String.valueOf(value);
    }

    public void setRegimeEspecialTributacao(String value) {
        this.RegimeEspecialTributacao = value;
    }

    public void setContato(TcContato value) {
        this.Contato = value;
    }

    public void setEndereco(TcEndereco value) {
        this.Endereco = value;
    }

    public void setIdentificacaoPrestador(TcIdentificacaoPrestador value) {
        this.IdentificacaoPrestador = value;
    }

    public void setIncentivadorCultural(Object value) {
        this.IncentivadorCultural = value;
    }

    public void setNaturezaOperacao(Object value) {
        this.NaturezaOperacao = value;
    }

    public void setNomeFantasia(Object value) {
        this.NomeFantasia = value;
    }

    public void setOptanteSimplesNacional(Object value) {
        this.OptanteSimplesNacional = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = value;
    }
}
