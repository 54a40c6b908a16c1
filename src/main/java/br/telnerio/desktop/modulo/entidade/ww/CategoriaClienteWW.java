package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.modulo.entidade.regranegocio.CategoriaClienteRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

/**
 * Janela de trabalhar com uma {@code CategoriaCliente}.
 *
 */
public class CategoriaClienteWW extends JanelaTrabalharCom<CategoriaClienteRN> {
    /**
     * Construct.
     */
    public CategoriaClienteWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        // Seta regra de negocio
        setRegraNegocio(CategoriaClienteRN.getInstance());
        // Seta coluna descrição da tabela
        setColunaDescricao("");
        // Montar a janela
        montaJanela();
    }

    /**
     * Método que retorna o objeto responsável pela tela CategoriaClienteTransacao.
     */
    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new CategoriaClienteTransacao(this.getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }
}
