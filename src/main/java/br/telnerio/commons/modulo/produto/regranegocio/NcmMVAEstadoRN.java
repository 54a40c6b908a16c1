/*
 * Rules for NcmMVAEstado that add a duplicate-combination check before an MVA is saved. The caller
 * supplies the existing MVA and the candidate ids, and the check throws
 * UnicoMensagemUsuarioException to block the save.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.NcmMVAEstado;
import br.telnerio.commons.domain.regranegocio.NcmMVAEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.Objects;

import unnamed.XorStringDecoderB;

public class NcmMVAEstadoRN extends NcmMVAEstadoCommonRN {

    public static NcmMVAEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NcmMVAEstadoRN.class);
    }

    /**
     * Não deixa duas MVAs para a mesma combinação de estado/incentivo fiscal de origem e de destino e tipo de entidade:
     * falha quando a MVA já informada coincide com a combinação que se quer gravar.
     */
    public void validarMvaEstado(NcmMVAEstado mvaExistente, Long idEstadoOrigem, Long idIncentivoFiscalOrigem, Long idEstadoDestino,
            Long idIncentivoFiscalDestino, Long idTipoEntidade) throws UnicoMensagemUsuarioException {
        // Objects.equals treats two nulls as equal, so a missing incentive on both sides counts as
        // a match. For example, an existing MVA with origin 1, no incentive, destination 2, no
        // incentive and type 3, checked against the same values, throws. A null mvaExistente never
        // throws.
        if (mvaExistente != null
                && Objects.equals(mvaExistente.getIdEstadoOrigem(), idEstadoOrigem)
                && Objects.equals(mvaExistente.getIdIncentivoFiscalOrigem(), idIncentivoFiscalOrigem)
                && Objects.equals(mvaExistente.getIdEstadoDestino(), idEstadoDestino)
                && Objects.equals(mvaExistente.getIdIncentivoFiscalDestino(), idIncentivoFiscalDestino)
                && Objects.equals(mvaExistente.getIdTipoEntidade(), idTipoEntidade)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}
