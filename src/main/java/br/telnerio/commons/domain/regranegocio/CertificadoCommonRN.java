/*
 * Supplies certificate records, chiefly the one configured for Bloco X on a filial.
 * getIDCertificadoBlocoX loads the filial through FilialCommonRN and, only when its state equals
 * one fixed code, reads the certificate id from filial property 632. getCertificadoBlocoX passes
 * that id to buscarPorId. The other methods build grid and combo controls from the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CertificadoCommonDAO;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.dao.CertificadoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class CertificadoCommonRN extends AbstractRegraNegocio<Certificado, CertificadoCommonDAO> {

    public CertificadoCommonRN(CertificadoCommonDAO dao) {
        super(dao);
    }

    public CertificadoCommonRN() {
        // CertificadoDAO is accepted here as the CertificadoCommonDAO the base class expects.
        super(new CertificadoDAO());
    }

    public static CertificadoCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CertificadoCommonRN.class);
    }

    /**
     * Returns null when the state differs, the property value when it is positive, and -1 when
     * string2long yields null or a value of zero or less; a property of "15" gives 15 and "0"
     * gives -1. The filial must exist because getEstado is called on it directly.
     */
    public Long getIDCertificadoBlocoX(Long idFilial) {
        Filial filial = FilialCommonRN.getInstance().buscarPorId(idFilial);
        Long idPropriedade = null;

        if (filial.getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            idPropriedade = Util.string2long((String) PropriedadeRN.getInstance().getPropriedade(filial, 632));
            if (idPropriedade != null && Long.compare(idPropriedade, 0l) > 0) {
                return idPropriedade;
            } else {
                return -1l;
            }
        }
        return idPropriedade;
    }

    public Certificado getCertificadoBlocoX(Long idFilial) {
        // The parameter is reused to hold the certificate id; a -1 result still reaches
        // buscarPorId, so only null skips the lookup.
        idFilial = getIDCertificadoBlocoX(idFilial);
        if (idFilial != null) {
            return this.buscarPorId(idFilial);
        } else {
            return null;
        }
    }

    public Certificado getCertificado(Long idCertificado) {
        // A null id returns null without querying.
        if (idCertificado != null) {
            return this.buscarPorId(idCertificado);
        } else {
            return null;
        }
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> listaColuna = new ArrayList<ColunaSQL>();
        listaColuna.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
        listaColuna.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));

        GridControler grid = new GridControler(sessao, this, listaColuna);
        // The grid starts sorted by a default ordering instead of whatever order the query
        // returns.
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return grid;
    }

    public UnicoComboboxControler getComboPreferencias() {
        return new UnicoComboboxControler(this.getDao().getSelectComboPreferencia(), false);
    }

    public List<Certificado> getComboWeb() {
        // The DAO result is cast unchecked to a list of Certificado.
        return (List<Certificado>) this.getDao().getComboWeb();
    }
}
