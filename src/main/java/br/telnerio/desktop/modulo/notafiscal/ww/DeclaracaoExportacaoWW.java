/*
 * Work-with window for DeclaracaoExportacao records. It is bound to DeclaracaoExportacaoRN before
 * montaJanela runs. Each child transaction it creates is a DeclaracaoExportacaoTransacao built
 * with this window's id, which loads the declaration's notes when it opens an existing record.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.regranegocio.DeclaracaoExportacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class DeclaracaoExportacaoWW extends JanelaTrabalharCom<DeclaracaoExportacaoRN> {

    /**
     * Construtor padrão da classe.
     */
    public DeclaracaoExportacaoWW() {
        super(null,
                XorStringDecoderA.decode(""));

        // Seta a regra de negócio.
        setRegraNegocio(DeclaracaoExportacaoRN.getInstance());

        // Monta a janela.
        montaJanela();

        setColunaDescricao(XorStringDecoderA.decode(""));
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new DeclaracaoExportacaoTransacao(getId(), XorStringDecoderA.decode(""));
    }

}
