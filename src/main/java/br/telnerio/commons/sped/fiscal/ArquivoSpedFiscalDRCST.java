/*
 * Assembles a DRCST-layout SPED Fiscal file by appending records from a GeradorSpedFiscalModel
 * through the inherited addRegistro, one block at a time. gerarArquivo fixes the output order as
 * block 0, block H, block 2 and then block 9. The empty gerarLayoutBlocoC override means this
 * layout writes no C records. Each block shown here opens with a record built from an
 * is...ContemInformacao flag or fixed values. It closes with a record built from the model's line
 * total for that block.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0205;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0001;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0990;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2001drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2110drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2113drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2130drcst;
import br.telnerio.commons.sped.fiscal.bloco2drcst.Registro2990drcst;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH001;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH005;
import br.telnerio.commons.sped.fiscal.blocoh.RegistroH990;

public class ArquivoSpedFiscalDRCST extends ArquivoSpedFiscal {


    public ArquivoSpedFiscalDRCST(GeradorSpedFiscalModel model) {
        super(model);
    }

    @Override
    public void gerarArquivo() throws UnicoMensagemUsuarioException {
        gerarLayoutBloco0();
        gerarLayoutBlocoH();
        gerarLayoutBloco2();
        gerarLayoutBloco9();
    }

    @Override
    protected void gerarLayoutBloco0()
            throws UnicoMensagemUsuarioException {
        this.addRegistro(getModel().getRegistro0000());
        this.addRegistro(new Registro0001(true));
        this.addRegistro(getModel().getRegistro0005());
        this.addRegistro(getModel().getRegistro0100());
        this.addRegistro(getModel().getRegistros0190().values());
        for (Registro0200 r0200 : getModel().getRegistros0200().values()) {
            this.addRegistro(r0200);
            if (r0200 != null) {
                for (Registro0205 registro0205 : r0200.getRegistrosAlteracao().values()) {
                    this.addRegistro(registro0205);
                }
                if (r0200.getEmbalagens() != null) {
                    this.addRegistro(r0200.getEmbalagens().values());
                }
            }
        }
        // The closing count is the model's block 0 line total plus one, read only after every
        // block 0 record above has been added; for example, a total of 40 gives 41.
        this.addRegistro(new Registro0990(getModel().getLinhasBloco0() + 1));
    }

    @Override
    protected void gerarLayoutBlocoH() throws UnicoMensagemUsuarioException {
        this.addRegistro(new RegistroH001(this.isBlocoHContemInformacao()));
        for (RegistroH005 h005 : getModel().getRegistrosH005()) {
            this.addRegistro(h005);
            this.addRegistro(h005.getRegistrosH010().values());
        }
        this.addRegistro(new RegistroH990(getModel().getLinhasBlocoH() + 1));
    }


    @Override
    protected void gerarLayoutBlocoC() throws UnicoMensagemUsuarioException {

    }

    /**
     * The 2001 opener and the 2990 closer are always written. With no 2100 in the model nothing
     * else goes between them. Otherwise the 2100 is followed by each 2110 in map order, each with
     * its 2111 list, 2112 values, 2113/2114 groups and optional 2120/2130 subtree.
     */
    private void gerarLayoutBloco2() throws UnicoMensagemUsuarioException {
        this.addRegistro(new Registro2001drcst(this.isBloco2ContemInformacao()));

        if (getModel().getRegistro2100drcst() != null) {
            this.addRegistro(getModel().getRegistro2100drcst());

            for (Registro2110drcst registro2110 : getModel().getRegistro2100drcst().getMap2110().values()) {
                this.addRegistro(registro2110);
                this.addRegistro(registro2110.getListaRegistro2111());
                this.addRegistro(registro2110.getMapRegistro2112().values());
                // Each 2113 is added followed by its own 2114 lines.
                for (Registro2113drcst registro2113 : registro2110.getListaRegistro2113()) {
                    this.addRegistro(registro2113);
                    this.addRegistro(registro2113.getListaRegistro2114drcst2());
                }

                if (registro2110.getRegistro2120() != null) {
                    this.addRegistro(registro2110.getRegistro2120());
                    // Same here: each 2130 is followed by its own 2131 and 2132 lines.
                    for (Registro2130drcst registro2130 : registro2110.getRegistro2120().getListaRegistro2130drcst()) {
                        this.addRegistro(registro2130);
                        this.addRegistro(registro2130.getListaRegistro2131drcst());
                        this.addRegistro(registro2130.getListaRegistro2132drcst());
                    }
                }
            }
        }

        // Uses the same count rule as the other closers: the model's block 2 line total plus one.
        this.addRegistro(new Registro2990drcst(getModel().getLinhasBloco2() + 1));
    }
}
