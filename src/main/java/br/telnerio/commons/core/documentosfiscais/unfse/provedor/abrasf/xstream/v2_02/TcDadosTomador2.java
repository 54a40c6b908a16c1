package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcContato;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoTomador;

public class TcDadosTomador2 {

    private TcIdentificacaoTomador IdentificacaoTomador;
    private TcContato Contato;
    private Object RazaoSocial;
    private TcEndereco2 Endereco;
    private Object NifTomador;
    private TcEnderecoExterior2 EnderecoExterior;

    public TcIdentificacaoTomador getIdentificacaoTomador() {
        return IdentificacaoTomador;
    }

    public void setIdentificacaoTomador(TcIdentificacaoTomador value) {
        this.IdentificacaoTomador = value;
    }

    public void setContato(TcContato value) {
        this.Contato = value;
    }

    public void setRazaoSocial(Object value) {
        this.RazaoSocial = value;
    }

    public void setEndereco(TcEndereco2 value) {
        this.Endereco = value;
    }

    public void setNifTomador(Object value) {
        this.NifTomador = value;
    }

    public void setEnderecoExterior(TcEnderecoExterior2 value) {
        this.EnderecoExterior = value;
    }
}
