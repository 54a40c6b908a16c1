package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcDadosTomadorGiss {

    private TcIdentificacaoTomadorGiss IdentificacaoTomador;
    private TcContatoGiss Contato;
    private TcEnderecoGiss Endereco;
    private Object RazaoSocial;

    public void setIdentificacaoTomador(TcIdentificacaoTomadorGiss value) {
        this.IdentificacaoTomador = value;
    }

    public void setContato(TcContatoGiss value) {
        this.Contato = value;
    }

    public void setEndereco(TcEnderecoGiss value) {
        this.Endereco = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = value;
    }
}
