/*
 * Content of a Goiania declaration, built from the ABRASF 2.02 service, provider and taker types
 * plus Goiania's own RPS block. No field has an alias or converter, so element names are the field
 * names, written in declaration order. getRps is the only getter, giving access to the RPS block.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcDadosConstrucaoCivil;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosServico2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosTomador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcIdentificacaoPrestador2;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcInfDeclaracaoPrestacaoServico2 {

    private TcInfRpsGoiania Rps;
    private TcDadosServico2 Servico;
    private TcIdentificacaoPrestador2 Prestador;
    private TcDadosTomador2 Tomador;
    private String Intermediario;
    private TcDadosConstrucaoCivil ConstrucaoCivil;
    private String RegimeEspecialTributacao;
    /**
     * Producao is the last field, so its element closes the declaration.
     */
    private String Producao;

    public TcInfRpsGoiania getRps() {
        return Rps;
    }

    public void setRps(TcInfRpsGoiania value) {
        this.Rps = value;
    }

    public void setConstrucaoCivil(TcDadosConstrucaoCivil value) {
        this.ConstrucaoCivil = value;
    }

    /**
     * Intermediario and RegimeEspecialTributacao go through TextoXml.texto, while Producao is
     * stored exactly as passed.
     */
    public void setIntermediario(Object value) {
        this.Intermediario = TextoXml.texto(value);
    }

    public void setPrestador(TcIdentificacaoPrestador2 value) {
        this.Prestador = value;
    }

    public void setRegimeEspecialTributacao(Object value) {
        this.RegimeEspecialTributacao = TextoXml.texto(value);
    }

    public void setServico(TcDadosServico2 value) {
        this.Servico = value;
    }

    public void setTomador(TcDadosTomador2 value) {
        this.Tomador = value;
    }

    public void setProducao(String value) {
        this.Producao = value;
    }
}
