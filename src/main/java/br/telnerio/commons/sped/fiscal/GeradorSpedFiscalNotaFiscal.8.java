package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD700;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final GeradorSpedFiscal geradorSpedFiscal;
    private final int tipoSped;

    private void geraNotas(Sql sql, Class<? extends RegistroDocumentoFiscal> clazz, ModeloNotaFiscal modeloNotaFiscal,
                           Filial filialGeracao, boolean desprezarBlocoH) throws UnicoMensagemUsuarioException {
        Long lId = sql.getLong(XorStringDecoderB.decode(""));
        String strInfoComplementar = sql.getString(XorStringDecoderB.decode("")) + " "
                + sql.getString(XorStringDecoderB.decode(""));
        RegistroDocumentoFiscal base = null;
        RegistroDocumentoFiscal registro = null;

        if (clazz.equals(RegistroC100.class)) {
        	base = new RegistroC100(getModel().getDataFinal(), desprezarBlocoH);
            getModel().getRegistrosC100().put(getModel().getNextC100(), (RegistroC100) base);
			((RegistroC100) base).setUf(sql.getString(XorStringDecoderB.decode("")));
			registro = base;
			registro.setIdNotaFiscal(lId);

		} else if (clazz.equals(RegistroC500.class)) {
			base = new RegistroC500();
			getModel().getRegistrosC500().put(lId, (RegistroC500) base);
			base.setIdNotaFiscal(lId);
			registro = base;

			if (!strInfoComplementar.trim().equals("") && (tipoSped == 2
					|| getModel().getPerfil() != PerfilArquivo.PERFIL_C)) {
				geradorSpedFiscal.processarInformacoesComplementares(lId, strInfoComplementar);
				registro = base;
				registro.setDescricaoInformacaoComplementar(strInfoComplementar);
			}

		} else if (clazz.equals(RegistroD500.class)) {
			base = new RegistroD500();
			getModel().getRegistrosD500().put(lId, (RegistroD500) base);
			base.setIdNotaFiscal(lId);
			registro = base;

			if (!strInfoComplementar.trim().equals("") && (tipoSped == 2
					|| getModel().getPerfil() != PerfilArquivo.PERFIL_C)) {
				geradorSpedFiscal.processarInformacoesComplementares(lId, strInfoComplementar);
				registro = base;
				registro.setDescricaoInformacaoComplementar(strInfoComplementar);
			}

		} else if (clazz.equals(RegistroD700.class)) {
			base = new RegistroD700();
			getModel().getRegistrosD700().put(lId, (RegistroD700) base);
			base.setIdNotaFiscal(lId);
			registro = base;

			if (!strInfoComplementar.trim().equals("") && (tipoSped == 2
					|| getModel().getPerfil() != PerfilArquivo.PERFIL_C)) {
				geradorSpedFiscal.processarInformacoesComplementares(lId, strInfoComplementar);
				registro = base;
				registro.setDescricaoInformacaoComplementar(strInfoComplementar);
			}
		}

        if (registro != null) {
            this.processarRegistroC100(
                    sql,
                    clazz,
                    modeloNotaFiscal,
                    registro,
                    null,
                    filialGeracao
            );
        }
    }
}
