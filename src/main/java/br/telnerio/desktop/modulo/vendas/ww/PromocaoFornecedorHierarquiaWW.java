/*
 * Lists the hierarchy entries of one supplier within one promotion. The constructor stores both
 * ids and binds the table to a grid that PromocaoFornecedorHierarquiaRN builds from the session
 * and those ids. Every child transaction it creates receives the same two ids, so records edited
 * there stay tied to this promotion and supplier.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFornecedorHierarquiaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class PromocaoFornecedorHierarquiaWW extends JanelaTrabalharCom<PromocaoFornecedorHierarquiaRN>
{
    private Long idFornecedor;

    private Long idPromocao;

    public PromocaoFornecedorHierarquiaWW(final Long idPromocao, final Long idFornecedor)
    {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        this.idPromocao = idPromocao;
        this.idFornecedor = idFornecedor;
        this.getTablePanel().setGridControler(
                PromocaoFornecedorHierarquiaRN.getInstance().getGrid(
                        Contexto.getInstance().getSessao(), idPromocao, idFornecedor));
        this.setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
        // montaJanela runs last, after the grid and description column are set, so the window is
        // assembled with both already in place.
        montaJanela();
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha()
    {
        return new PromocaoFornecedorHierarquiaTransacao(this.getId(),
                XorStringDecoderA.decryptWithFixedKey(""), this.idPromocao, this.idFornecedor);
    }
}
