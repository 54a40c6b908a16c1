package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcDadosTomadorGinfes {

    private TcContatoGinfes Contato;
    private TcEnderecoGinfes Endereco;
    private TcIdentificacaoTomadorGinfes IdentificacaoTomador;
    private Object RazaoSocial;

    public void setContato(TcContatoGinfes value) {
        this.Contato = value;
    }

    public void setEndereco(TcEnderecoGinfes value) {
        this.Endereco = value;
    }

    public void setIdentificacaoTomador(TcIdentificacaoTomadorGinfes value) {
        this.IdentificacaoTomador = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = value;
    }
}
