/*
 * Opens the one service-hours record for editing. The constructor asks HorarioAtendimentoRN for
 * the current record. If one exists, it binds that record's id in change mode (1); if none exists,
 * it binds null in inclusion mode (0). The mode is set before setIdBinding in both branches, so
 * binding always runs under the matching mode.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.vendas.HorarioAtendimento;
import br.telnerio.commons.modulo.vendas.regranegocio.HorarioAtendimentoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class HorarioAtendimentoTransacao extends JanelaTransacao<HorarioAtendimentoView> {

    public static final long serialVersionUID = 5203185486443434548L;

    public HorarioAtendimentoTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new HorarioAtendimentoView());

        setRegraNegocio(HorarioAtendimentoRN.getInstance());

        HorarioAtendimento horarioAtual = HorarioAtendimentoRN.getInstance().getHorarioAtendimento();

        // modo 1: alteração do horário existente; modo 0: inclusão
        if (horarioAtual != null) {
            setModo(1);
            setIdBinding(horarioAtual.getId());

        } else {
            setModo(0);
            setIdBinding(null);
        }

    }

}
