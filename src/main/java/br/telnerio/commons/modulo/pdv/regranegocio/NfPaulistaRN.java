/*
 * Business rules for NF Paulista records: it checks whether a record already exists for a company,
 * branch, ECF serial number and day, and exposes the pooled instance.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pafecf.NfPaulista;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.NfPaulistaDAO;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class NfPaulistaRN extends AbstractRegraNegocio<NfPaulista, NfPaulistaDAO> {

    public NfPaulistaRN() {
        super(new NfPaulistaDAO());
    }

    /** O arquivo da NF Paulista do dia e do ECF já está gravado. */
    public boolean existeNfPaulista(String empresa, String filial, String numeroSerieEcf, LocalDate data) {
        // Counts the records matching all four values by equality instead of loading them. Any
        // count above zero, duplicates included, means the record exists.
        return getDao().getQuantidadeRegistros(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, empresa),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerieEcf),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data)) > 0;
    }

    public static NfPaulistaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NfPaulistaRN.class);
    }
}
