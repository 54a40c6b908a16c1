/*
 * Builds an accounting SPED file in memory by writing blocks 0, I, J and 9 in that order into one
 * ByteArrayOutputStream. Every register passes through addRegistro, which either copies its
 * validation errors into the shared GeradorSpedContabilModel or counts it there and appends its
 * layout bytes. Each block's closing register reads those counts, so gerarArquivo must run the
 * blocks in this order. buscaSomaAPartirBlocoI predicts the whole-file line count from the model
 * before the later blocks exist, and I030 and J900 carry that prediction.
 */
package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.SpedContabilException;
import br.telnerio.commons.sped.contabil.bloco0.Registro0000;
import br.telnerio.commons.sped.contabil.bloco0.Registro0001;
import br.telnerio.commons.sped.contabil.bloco0.Registro0007;
import br.telnerio.commons.sped.contabil.bloco0.Registro0020;
import br.telnerio.commons.sped.contabil.bloco0.Registro0990;
import br.telnerio.commons.sped.contabil.bloco9.Registro9001;
import br.telnerio.commons.sped.contabil.bloco9.Registro9900;
import br.telnerio.commons.sped.contabil.bloco9.Registro9990;
import br.telnerio.commons.sped.contabil.bloco9.Registro9999;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI001;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI010;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI030;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI050;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI051;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI052;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI150;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI155;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI200;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI250;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI350;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI355;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI990;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ001;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ005;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ100;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ150;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ900;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ930;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ990;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Layout text becomes bytes with the platform default charset in addRegistro; the annotation keeps
 * the static analyzer from reporting that.
 */
@SuppressFBWarnings(value="DM_DEFAULT_ENCODING", justification="Melhor não corrigir este bug para evitar problemas posteriores")
public class ArquivoSpedContabil extends AbstractRemota {

    /**
     * Source of the register objects, and also the place where addRegistro accumulates
     * per-register line counts and validation errors.
     */
    private final GeradorSpedContabilModel model;

    /**
     * Replaced on each gerarArquivo call and null before the first one, so addRegistro cannot
     * write and getArquivo returns null until generation has started.
     */
    private ByteArrayOutputStream baos;

    public ArquivoSpedContabil(final GeradorSpedContabilModel geradorModel) {
		model = geradorModel;
    }

    /**
     * Each block's closing count depends on what the blocks before it recorded in the model.
     */
    public void gerarArquivo() throws SpedContabilException {
	baos = new ByteArrayOutputStream();
	gerarLayoutBloco0();
	gerarLayoutBlocoI();
	gerarLayoutBlocoJ();
	gerarLayoutBloco9();
    }

    private void gerarLayoutBloco0() throws SpedContabilException {
		addRegistro(getModel().getRegistro0000());
		addRegistro(new Registro0001(true));
		addRegistro(getModel().getRegistros0007());
		addRegistro(getModel().getRegistros0020());
		// The model's block-0 count plus one so 0990 includes itself; if 4 lines were counted,
		// 0990 carries 5.
		addRegistro(new Registro0990(getModel().getLinhasBloco0() + 1));
    }

    private void gerarLayoutBlocoI() throws SpedContabilException {
    	// The flag comes from isBlocoIContemInformacao, judged on the model before any block-I
    	// line is written.
    	addRegistro(new RegistroI001(isBlocoIContemInformacao()));

		if (getModel().getRegistroI010() != null) {

		    addRegistro(getModel().getRegistroI010());
		    // I030 needs the whole-file total now; the prediction is computed from the model, not
		    // from written lines, so it is available this early.
		    getModel().getRegistroI010().getRegistroI030().setQuantidadeLinhas(buscaSomaAPartirBlocoI());
		    addRegistro(getModel().getRegistroI010().getRegistroI030());

		    // Each I050 is followed directly by its optional I051 and I052 children, keeping
		    // parents and children adjacent.
		    for (RegistroI050 registroI050 : getModel().getRegistroI010().getRegistrosI050()) {
		    	addRegistro(registroI050);
				if (registroI050.getContaReferencial() != null) {
				    addRegistro(registroI050.getContaReferencial());
				}
				if (registroI050.getContaAglutinadora() != null) {
				    addRegistro(registroI050.getContaAglutinadora());
				}
		    }

		    // Each I150 is followed by all of its I155 registers.
		    for (RegistroI150 registroI150 : getModel().getRegistroI010().getRegistrosI150()) {
				addRegistro(registroI150);
				addRegistro(registroI150.getRegistrosI155());
		    }

		    // Each I200 is followed by all of its I250 registers.
		    for (RegistroI200 registroI200 : getModel().getRegistroI010().getRegistrosI200()) {
				addRegistro(registroI200);
				addRegistro(registroI200.getRegistrosI250());
		    }

		    if (getModel().getRegistroI010().getRegistroI350() != null) {
				addRegistro(getModel().getRegistroI010().getRegistroI350());
				for (RegistroI355 registroI355 : getModel().getRegistroI010().getRegistroI350().getMovimentacoes()) {
				    addRegistro(registroI355);
				}
		    }
		}
		// Plus one so I990 counts itself.
		addRegistro(new RegistroI990(getModel().getLinhasBlocoI() + 1));
    }

    private void gerarLayoutBlocoJ() throws SpedContabilException {

    	addRegistro(new RegistroJ001(isBlocoJContemInformacao()));

		if (getModel().getRegistroJ005() != null) {
	    	addRegistro(getModel().getRegistroJ005());

	    	for (RegistroJ100 item : getModel().getRegistroJ005().getRegistrosJ100()) {
				addRegistro(item);
	    	}
			for (RegistroJ150 item : getModel().getRegistroJ005().getRegistrosJ150()) {
				addRegistro(item);
			}
		}

		if (getModel().getRegistroJ900() != null) {
		    // Uses the same cached prediction already given to I030, so both report the same
		    // total.
		    getModel().getRegistroJ900().setQuantidadeLinhas(buscaSomaAPartirBlocoI());
		    addRegistro(getModel().getRegistroJ900());
		    addRegistro(getModel().getRegistroJ900().getRegistrosJ930());
		}

		// Plus one so J990 counts itself.
		addRegistro(new RegistroJ990(getModel().getLinhasBlocoJ() + 1));
    }

    private void gerarLayoutBloco9() throws SpedContabilException {

    	addRegistro(new Registro9001(true));

		// Three more entries enter the per-register counts before the 9900 list is built, so 9900
		// also reports them; the first takes the map size plus 3, e.g. 20 entries give 23 when all
		// three keys are new.
		getModel().getLinhasRegistros().put(XorStringDecoderA.decryptWithFixedKey(""), getModel().getLinhasRegistros().size() + 3);
		getModel().getLinhasRegistros().put(XorStringDecoderA.decryptWithFixedKey(""), 1);
		getModel().getLinhasRegistros().put(XorStringDecoderA.decryptWithFixedKey(""), 1);

		List<Registro9900> registros9900 = new ArrayList<>();

		// One 9900 per map key, in the map's iteration order, each carrying that key's stored
		// count.
		for (String chave : getModel().getLinhasRegistros().keySet()) {
		    Registro9900 registro9900 = new Registro9900();

		    registro9900.setRegistroSped(chave);
		    registro9900.setQuantidadeRegistro(getModel().getLinhasRegistros().get(chave));

		    registros9900.add(registro9900);
		}

		addRegistro(registros9900);

		// + 1 pois contem o registro 9990
		// + 1 pois contem o registro 9999
		addRegistro(new Registro9990(getModel().getLinhasBloco9() + 2));
		// Plus one so 9999 counts itself in the file-wide total.
		addRegistro(new Registro9999(getModel().getLinhasArquivo() + 1));
    }

    public int buscaSomaAPartirBlocoI() {
		if (previsaoLinhas == null) {
	    	previsaoLinhas = 0;

		    // A set of class names, so each register type counts once however many lines it has;
		    // its final size is the number of 9900 lines.
		    Collection<String> linhasRegistros = new HashSet<>();

		    int linhasBloco0 = 0;
		    int linhasBlocoI = 0;
		    int linhasBlocoJ = 0;
		    int linhasBloco9 = 0;

		    previsaoLinhas = getModel().getLinhasBloco0();

		    linhasRegistros.add(Registro0000.class.getName());
		    linhasRegistros.add(Registro0001.class.getName());

		    if (getModel().getRegistros0007() != null) {
		    	linhasRegistros.add(Registro0007.class.getName());
		    }

		    if (getModel().getRegistros0020().size() > 0) {
		    	linhasRegistros.add(Registro0020.class.getName());
		    }

		    linhasRegistros.add(Registro0990.class.getName());

	    	linhasBloco0 = previsaoLinhas;

	    	// Two lines for I001 and I990.
	    	previsaoLinhas += 2;
	    	linhasRegistros.add(RegistroI001.class.getName());
		    linhasRegistros.add(RegistroI990.class.getName());


		    if (getModel().getRegistroI010() != null) {
				linhasRegistros.add(RegistroI010.class.getName());
				previsaoLinhas += 1;

				if (getModel().getRegistroI010().getRegistroI030() != null) {
				    linhasRegistros.add(RegistroI030.class.getName());
				    previsaoLinhas += 1;
				}

				if (getModel().getRegistroI010().getRegistrosI050() != null) {
				    linhasRegistros.add(RegistroI050.class.getName());
				    previsaoLinhas += getModel().getRegistroI010().getRegistrosI050().size();

				    for (RegistroI050 registroI050 : getModel().getRegistroI010().getRegistrosI050()) {
						if (registroI050.getContaReferencial() != null) {
						    linhasRegistros.add(RegistroI051.class.getName());
						    previsaoLinhas += 1;
						}

						if (registroI050.getContaAglutinadora() != null) {
						    linhasRegistros.add(RegistroI052.class.getName());
						    previsaoLinhas += 1;
						}
				    }
				}

				for (RegistroI150 registroI150 : getModel().getRegistroI010().getRegistrosI150()) {
				    linhasRegistros.add(RegistroI150.class.getName());
				    previsaoLinhas += 1;

				    if (registroI150.getRegistrosI155() != null) {
						linhasRegistros.add(RegistroI155.class.getName());
						previsaoLinhas += registroI150.getRegistrosI155().size();
				    }
				}

				for (RegistroI200 registroI200 : getModel().getRegistroI010().getRegistrosI200()) {
				    linhasRegistros.add(RegistroI200.class.getName());
				    previsaoLinhas += 1;

				    if (registroI200.getRegistrosI250() != null) {
						for (RegistroI250 registroI250 : registroI200.getRegistrosI250()) {
						    linhasRegistros.add(RegistroI250.class.getName());
						    previsaoLinhas += 1;
						}
					}
				}

				if (getModel().getRegistroI010().getRegistroI350() != null) {
				    linhasRegistros.add(RegistroI350.class.getName());
				    previsaoLinhas += 1;

				    linhasRegistros.add(RegistroI355.class.getName());
				    previsaoLinhas += getModel().getRegistroI010().getRegistroI350().getMovimentacoes().size();
				}
		    }

		    linhasBlocoI = previsaoLinhas - linhasBloco0;

		    // Two lines for J001 and J990.
		    previsaoLinhas += 2;

		    linhasRegistros.add(RegistroJ001.class.getName());
		    if (getModel().getRegistroJ005() != null) {
				linhasRegistros.add(RegistroJ005.class.getName());
				previsaoLinhas += 1;
				for (RegistroJ100 registroJ100 : getModel().getRegistroJ005().getRegistrosJ100()) {
				    linhasRegistros.add(RegistroJ100.class.getName());
				    previsaoLinhas += 1;
				}
				for (RegistroJ150 registroJ150 : getModel().getRegistroJ005().getRegistrosJ150()) {
				    linhasRegistros.add(RegistroJ150.class.getName());
				    previsaoLinhas += 1;
				}
			}

		    linhasRegistros.add(RegistroJ990.class.getName());
		    if (getModel().getRegistroJ900() != null) {
				linhasRegistros.add(RegistroJ900.class.getName());
				previsaoLinhas += 1;

				if (getModel().getRegistroJ900().getRegistrosJ930() != null) {
			    	for (RegistroJ930 registroJ930 : getModel().getRegistroJ900().getRegistrosJ930()) {
					    linhasRegistros.add(RegistroJ930.class.getName());
					    previsaoLinhas += 1;
					}
				}
		    }

		    linhasBlocoJ = previsaoLinhas - linhasBlocoI - linhasBloco0;

		    // Three lines for 9001, 9990 and 9999; the 9900 lines are added from the set size
		    // next.
		    previsaoLinhas += 3;
		    linhasRegistros.add(Registro9001.class.getName());
		    linhasRegistros.add(Registro9900.class.getName());
		    linhasRegistros.add(Registro9990.class.getName());
		    linhasRegistros.add(Registro9999.class.getName());

		    // E.g. 15 distinct register types add 15 more lines.
		    previsaoLinhas += linhasRegistros.size();

		    linhasBloco9 = previsaoLinhas - linhasBlocoJ - linhasBlocoI - linhasBloco0;
		}

		return previsaoLinhas;
	}

    protected GeradorSpedContabilModel getModel() {
		return model;
    }

    /**
     * Adds each register in collection order; an exception from one stops the rest.
     */
    protected void addRegistro(final Collection<? extends RegistroSpedContabil> registros) throws SpedContabilException {
		for (final RegistroSpedContabil contabil : registros) {
		    addRegistro(contabil);
		}
    }

	/**
	 * Only a register whose validarRegistro returns null is counted and written; otherwise its
	 * errors go to the model's list and generation continues without it, so callers must check
	 * that list.
	 */
	protected void addRegistro(final RegistroSpedContabil registro) throws SpedContabilException {
		List<SpedContabilException> erros = registro.validarRegistro();

		if (erros != null) {
			model.getExcecoesArquivo().addAll(erros);
		} else {
			model.contarRegistros(registro);
			try {
			// getBytes uses the platform default charset.
			baos.write(registro.getLayout().getBytes());
			} catch (IOException e) {
				// The IOException is kept as the cause of the UnicoException.
				throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
			}
		}
	}

    /**
     * Null means not yet computed; once set it is never cleared, so the prediction is computed
     * once per instance.
     */
    private Integer previsaoLinhas;

    /**
     * True when I010 exists and has at least one I050, I150 or I200 entry or an I030.
     */
    protected boolean isBlocoIContemInformacao() {

	int i = 0;
	if (getModel().getRegistroI010() != null) {
	    i = model.getRegistroI010().getRegistrosI050().size() + model.getRegistroI010().getRegistrosI150().size()
		    + model.getRegistroI010().getRegistrosI200().size()
		    + ((model.getRegistroI010().getRegistroI030() != null) ? 1 : 0);
	}

	if (i > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * True only when J900 exists with at least one J930; J005 content alone does not mark block J
     * as filled.
     */
    protected boolean isBlocoJContemInformacao() {

    	int i = 0;
    	if (getModel().getRegistroJ900() != null) {
	    i = model.getRegistroJ900().getRegistrosJ930().size();
    	}

    	if (i > 0) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * @return o arquivo gerado
     */
    public ByteArrayOutputStream getArquivo() {
		// This is the same buffer gerarArquivo writes into.
		return baos;
    }

}
