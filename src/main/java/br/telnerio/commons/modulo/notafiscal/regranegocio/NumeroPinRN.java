/*
 * Issues the next PIN number for a branch and records it with the note access keys it covers.
 * getPin reads the branch's last stored number and adds one, or restarts at 1. It then stamps the
 * branch, time and clients, joins the keys into one field and saves the record. Numbering
 * therefore depends on every issue being persisted through incluir.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.NumeroPin;
import br.telnerio.commons.modulo.notafiscal.dao.NumeroPinDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Sequência de PIN da filial: cada geração registra as chaves das notas selecionadas com o próximo número
 * (ou recomeça a sequência, quando pedido).
 */
public class NumeroPinRN extends AbstractRegraNegocio<NumeroPin, NumeroPinDAO> {

    public NumeroPinRN() {
        super(new NumeroPinDAO());
    }

    public static NumeroPinRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NumeroPinRN.class);
    }

    /**
     * Gera o PIN das notas (chaves de acesso) do cliente, transportadas pelo cliente principal: o número seguinte ao
     * último da filial, ou o primeiro quando zerarPin.
     */
    public String getPin(List<String> chaves, Sessao sessao, boolean zerarPin, Entidade cliente, Entidade clientePrincipal)
            throws UnicoMensagemUsuarioException {
        // A null or empty key list is rejected with a user message before anything is read or
        // saved.
        if (Util.listNullOrEmpty(chaves)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // zerarPin skips the lookup so numbering restarts. sessao must not be null, since its
        // branch id is read here.
        NumeroPin ultimo = zerarPin ? null : getDao().buscarUltimoPorFilial(sessao.getIdFilial());
        NumeroPin pin = new NumeroPin();
        pin.setIdFilial(sessao.getIdFilial());
        // Example: a last number of 41 gives 42. No previous record, or one with a null number,
        // gives 1.
        pin.setNumero(ultimo == null || ultimo.getNumero() == null ? 1L : ultimo.getNumero() + 1);
        pin.setDataHora(DataHoraFactory.getDataHora());
        pin.setIdCliente(cliente != null ? cliente.getId() : null);
        pin.setIdClientePrincipal(clientePrincipal != null ? clientePrincipal.getId() : null);
        pin.setChaves(String.join(XorStringDecoderB.decode(""), chaves));
        incluir(pin, sessao);
        return String.valueOf(pin.getNumero());
    }
}
