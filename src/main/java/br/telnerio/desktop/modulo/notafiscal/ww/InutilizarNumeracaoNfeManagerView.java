/*
 * Drives the voiding of an NF-e number range. It shows a JanelaInutilizacaoNFe dialog and, once
 * the user confirms, may ask about linked shipping notes, warns if the branch's state has no IBGE
 * code, then passes the year, series model, range and justification to NfeManagerView. The
 * no-argument overload passes null, which skips the shipping-note check.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaInutilizacaoNFe;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class InutilizarNumeracaoNfeManagerView {

    public void inutilizar() throws UnicoMensagemUsuarioException {
        inutilizar(null);
    }

    public void inutilizar(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        JanelaInutilizacaoNFe auxJanelaInutilizacao = new JanelaInutilizacaoNFe(notaFiscal);
        // isOk is read right after setVisible, so the flow depends on the dialog being modal.
        auxJanelaInutilizacao.setVisible(true);
        if (auxJanelaInutilizacao.isOk()) {

            // Notas de saída vinculadas à expedição exigem confirmação do usuário
            if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && notaFiscal != null && notaFiscal.isNotaSaida()) {

                String msgNotaExpedicao =
                        NotaFiscalRN.getInstance().buscarNotasExpedicaoVinculadas(notaFiscal.getId());

                // A null or empty message means no linked notes, and the flow goes on without
                // asking.
                if (!Util.stringNullOrEmpty(msgNotaExpedicao)) {
                    // Any result other than 0 cancels the whole operation before anything is sent.
                    if (MensagemSistema.showMensagemPerguntaOKCANCEL(
                            XorStringDecoderA.decryptWithFixedKey(""), msgNotaExpedicao) != 0)
                    {
                        return;
                    }
                }
            }

            Filial filial = Contexto.getInstance().getFilial();

            // A missing or zero IBGE code only shows a warning; execution still continues to the
            // voiding below.
            if (Util.intNullOuZero(EstadoRN.getInstance().buscarPorId(filial.getIdEstado()).getCodigoIbge()))
            {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }


            Serie auxSerie = SerieRN.getInstance().buscarPorId(auxJanelaInutilizacao.getComboSerie().getValorLong());

            // If the chosen series is not found, nothing is sent and no confirmation message
            // appears.
            if (auxSerie != null) {
                // The series model, not its id, is passed along with the year and number range
                // from the dialog.
                NfeManagerView.getInstance().inutilizarNumeracao(auxJanelaInutilizacao.getAno(), auxSerie.getModelo(), auxJanelaInutilizacao.getNumeroInicial(), auxJanelaInutilizacao.getNumeroFinal(), auxJanelaInutilizacao.getJustificativa());

                MensagemSistema.showMensagemInformacao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
    }
}
