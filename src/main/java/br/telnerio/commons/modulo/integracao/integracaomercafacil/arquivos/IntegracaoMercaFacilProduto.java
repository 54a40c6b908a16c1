/*
 * Produces the product remittance. geraRemessa creates the ArquivoRemessaIntegracao, and
 * geraRegistrosProduto asks ProdutoRN for the ProdutoAuxMercaFacil rows of the given branches and
 * company. getRegistro turns each row into one record, keeping the list's order.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.ProdutoAuxMercaFacil;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoMercaFacilProduto implements IntegracaoArquivo {

    private List<Filial> filiais;
    /**
     * Passed unchanged, together with filiais, to the ProdutoRN query; this class reads it nowhere
     * else.
     */
    private Long idEmpresa;

    public IntegracaoMercaFacilProduto(List<Filial> filiais, Long idEmpresa) {
        this.filiais = filiais;
        this.idEmpresa = idEmpresa;
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        ArquivoRemessaIntegracao remessa = new ArquivoRemessaIntegracao();
        geraRegistrosProduto(remessa);
        return remessa;
    }

    @Override
    public void importaArquivo() {
    }

    @Override
    public void visualizaArquivo() {

    }

    @Override
    public String getNomeArquivo() {
        return XorStringDecoderB.decode("");
    }

    private void geraRegistrosProduto(ArquivoRemessaIntegracao remessa) throws UnicoMensagemUsuarioException {
        List<ProdutoAuxMercaFacil> produtosAux = ProdutoRN.getInstance().buscaProdutosIntegracaoMercaFacil(filiais, idEmpresa);
        for (ProdutoAuxMercaFacil produtoAux : produtosAux) {
           remessa.add(getRegistro(produtoAux));
        }
    }

    /**
     * Fields go in order: branch, group, EAN, code, name, unit. The four identifiers use
     * addComoNumero, with the EAN taking the largest trailing value, 50. The unit is the last
     * field and goes through addSemSeparador with 2.
     */
    private Registro getRegistro(ProdutoAuxMercaFacil produtoAux) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), "");
        registro.addComoNumero("", 0, 0, produtoAux.getFilial(), 20);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, produtoAux.getGrupoProduto(), 20);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, produtoAux.getEan(), 50);
        registro.addComoNumero(XorStringDecoderB.decode(""), 0, 0, produtoAux.getCodigo(), 20);
        registro.add(XorStringDecoderB.decode(""), 0, 0, produtoAux.getNome(), 100);
        registro.addSemSeparador(XorStringDecoderB.decode(""), 0, 0, produtoAux.getUnidade(), 2);
        return registro;
    }
}
