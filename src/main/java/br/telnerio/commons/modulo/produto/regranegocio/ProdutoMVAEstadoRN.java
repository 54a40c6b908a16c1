/*
 * Adds to ProdutoMVAEstadoCommonRN a duplicate check for MVA rows: a given row is compared on five
 * keys with the combination about to be saved, and a match stops the save with
 * UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.Objects;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.regranegocio.ProdutoMVAEstadoCommonRN;

public class ProdutoMVAEstadoRN extends ProdutoMVAEstadoCommonRN {

    public static ProdutoMVAEstadoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProdutoMVAEstadoRN.class);
    }

    /**
     * Não deixa duas MVAs para a mesma combinação de estado/incentivo fiscal de origem e de destino e tipo de entidade:
     * falha quando a MVA já informada coincide com a combinação que se quer gravar.
     */
    public void validarProdutoMvaEstado(ProdutoMVAEstado mvaExistente, Long idEstadoOrigem, Long idIncentivoFiscalOrigem, Long idEstadoDestino,
            Long idIncentivoFiscalDestino, Long idTipoEntidade) throws UnicoMensagemUsuarioException {
        // Objects.equals treats two nulls as equal, so a missing incentive on both sides still
        // matches, and a null mvaExistente never throws. Example: an existing row with origin 10,
        // destination 20, no incentives and entity type 1, checked against those same five values,
        // throws; changing only the destination to 30 passes.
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
