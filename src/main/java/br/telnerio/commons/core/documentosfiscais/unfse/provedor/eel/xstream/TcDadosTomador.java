package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

public class TcDadosTomador {

    private TcContato Contato;
    private TcEndereco Endereco;
    private TcIdentificacaoTomador IdentificacaoTomador;
    private Object NomeFantasia;
    private Object RazaoSocial;

    public void setContato(TcContato value) {
        this.Contato = value;
    }

    public void setEndereco(TcEndereco value) {
        this.Endereco = value;
    }

    public void setIdentificacaoTomador(TcIdentificacaoTomador value) {
        this.IdentificacaoTomador = value;
    }

    public void setNomeFantasia(Object value) {
        this.NomeFantasia = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = value;
    }
}
