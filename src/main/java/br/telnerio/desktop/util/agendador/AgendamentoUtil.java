/*
 * Converts between schedule checkboxes and the compact text that describes a schedule. The two get
 * methods walk day or hour boxes in order and write each run of consecutive selections as its
 * first and last item. They throw a user-message exception when nothing is checked. The two
 * preenche methods work the other way: they ask AgendamentoRN for the day or hour part of a stored
 * schedule and tick the matching boxes.
 */
package br.telnerio.desktop.util.agendador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumDias;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.AgendamentoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormItem;

import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class AgendamentoUtil {

	// Monta a descrição dos dias marcados, agrupando dias consecutivos
	public static String getDiasAgendamento(Map<String, UnicoFormItem> mapCheckBoxes)
			throws UnicoMensagemUsuarioException {

		boolean diaNaoSelecionado = true;
		String listaDias = null;
		int sequencia = 0;
		String auxListaDias = null;
		int i = 0;
		String idDiaCorrente = "";
		// Entries are read in the map's iteration order, and run detection depends on that order
		// following the week. i counts only checkbox entries but is compared with the full map
		// size to spot the last entry.
		for (Map.Entry<String, UnicoFormItem> idDia : mapCheckBoxes.entrySet()) {
			if (idDia.getValue().getComponent() instanceof UnicoCheckBox) {
				UnicoFormItem item = idDia.getValue();
				i++;
				if (((UnicoCheckBox) item.getComponent()).isSelected()) {
					diaNaoSelecionado = false;
					idDiaCorrente = idDia.getKey();
					if (listaDias == null) {
						listaDias = EnumUtils.getPorId(EnumDias.class, idDiaCorrente).getDescricao();
						sequencia++;
					} else if (EnumDias.getIdProximoDia(auxListaDias).equalsIgnoreCase(idDiaCorrente)) {
						// This day follows the previously selected one, so the run grows. If it is
						// also the last entry, the run is closed here by appending this day.
						if (i == mapCheckBoxes.size()) {
							listaDias = new StringBuilder().insert(0, listaDias)
									.append(XorStringDecoderA.decryptWithFixedKey(""))
									.append(EnumUtils.getPorId(EnumDias.class, idDiaCorrente).getDescricao())
									.toString();
						}
						sequencia++;
					} else {
						// A gap closes the open run, and a run of two or more first gets its last
						// day added. Example with Mon, Tue and Thu: Mon is written, Tue extends
						// the run, and Thu appends Tue and then Thu.
						if (sequencia > 1) {
							listaDias = new StringBuilder().insert(0, listaDias)
									.append(XorStringDecoderA.decryptWithFixedKey(""))
									.append(EnumUtils.getPorId(EnumDias.class, auxListaDias).getDescricao())
									.append(XorStringDecoderA.decryptWithFixedKey(""))
									.append(EnumUtils.getPorId(EnumDias.class, idDiaCorrente).getDescricao())
									.toString();
						} else {
							listaDias = new StringBuilder().insert(0, listaDias)
									.append(XorStringDecoderA.decryptWithFixedKey(""))
									.append(EnumUtils.getPorId(EnumDias.class, idDiaCorrente).getDescricao()).toString();
						}
						sequencia = 1;
					}
					auxListaDias = idDiaCorrente;

				} else if (i == mapCheckBoxes.size() && listaDias != null && !listaDias
						.contains(EnumUtils.getPorId(EnumDias.class, idDiaCorrente).getDescricao())) {
					// Closes a run still open when the last entry is unchecked, using the last
					// selected day. Example with Mon to Wed checked and Sun last: the text becomes
					// Mon followed by Wed. A lone day is already in the text and is not added
					// again.
					listaDias = new StringBuilder().insert(0, listaDias)
							.append(XorStringDecoderA.decryptWithFixedKey("")).append(EnumUtils
									.getPorId(EnumDias.class, idDiaCorrente).getDescricao())
							.toString();
				}
			}
		}

		if (diaNaoSelecionado) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}

		return listaDias;
	}

	// Monta a descrição das horas marcadas, agrupando horas consecutivas
	public static String getHoraAgendamento(List<UnicoCheckBox> listaCheckBox) throws UnicoMensagemUsuarioException {
		int sequencia = 0;
		boolean horaNaoSelecionada = true;
		int horaAtual = 0;
		int auxLinha = 0;
		String horaInicial = "";
		for (int i = 0; i < listaCheckBox.size(); i++) {
			UnicoCheckBox checkBoxHora = listaCheckBox.get(i);

			if (checkBoxHora.isSelected()) {
				horaNaoSelecionada = false;
				String nomeCampo = checkBoxHora.getNomeCampo();
				// The hour is the text after the first separator in the field name. A non-numeric
				// suffix makes parseInt throw NumberFormatException.
				String hora = nomeCampo.substring(nomeCampo.indexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1, nomeCampo.length());
				horaAtual = Integer.parseInt(hora);
				if (horaInicial.isEmpty()) {
					horaInicial = String.valueOf(horaAtual);
					auxLinha = horaAtual;
					sequencia++;
				} else if (auxLinha + 1 == horaAtual) {
					// auxLinha holds the last selected hour, and an hour one above it extends the
					// run, as with days.
					auxLinha = horaAtual;
					if (i + 1 == listaCheckBox.size()) {
						horaInicial = new StringBuilder().insert(0, horaInicial)
								.append(XorStringDecoderA.decryptWithFixedKey("")).append(horaAtual).toString();
					}

					sequencia++;
				} else {
					if (sequencia > 1) {
						horaInicial = new StringBuilder().insert(0, horaInicial)
								.append(XorStringDecoderA.decryptWithFixedKey("")).append(auxLinha)
								.append(XorStringDecoderA.decryptWithFixedKey("")).append(horaAtual).toString();
						auxLinha = horaAtual;
					} else {
						horaInicial = new StringBuilder().insert(0, horaInicial)
								.append(XorStringDecoderA.decryptWithFixedKey("")).append(horaAtual).toString();
						auxLinha = horaAtual;
					}
					sequencia = 1;
				}
			} else if (i + 1 == listaCheckBox.size() && !horaInicial.contains(String.valueOf(horaAtual))) {
				// Closes a run left open at the end. Example with 8, 9 and 10 checked among 0 to
				// 23: 8 is written, 9 and 10 extend the run, and the unchecked 23 appends 10.
				horaInicial = new StringBuilder().insert(0, horaInicial)
						.append(XorStringDecoderA.decryptWithFixedKey("")).append(horaAtual).toString();
			}
		}

		if (horaNaoSelecionada) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}

		return horaInicial;
	}

	public static void preencheDias(String agendamento, Map<String, UnicoFormItem> mapCheckBox) {
		String expressaoRegularDias = AgendamentoRN.getInstance().getExpressaoRegularDias(agendamento);

		for (Map.Entry<String, UnicoFormItem> idDia : mapCheckBox.entrySet()) {
			String id = idDia.getKey();

			EnumDias eumDias = EnumUtils.getPorId(EnumDias.class, id);

			// Boxes are only ever ticked here, never cleared, and a day matches by id or by
			// description. Every entry's component is cast to UnicoCheckBox, unlike
			// getDiasAgendamento, which skips other components.
			if (expressaoRegularDias.contains(id)) {
				((UnicoCheckBox) idDia.getValue().getComponent()).setSelected(true);
			} else if (expressaoRegularDias.contains(eumDias.getDescricao())) {
				((UnicoCheckBox) idDia.getValue().getComponent()).setSelected(true);
			}
		}
	}

	public static void preencheHoras(String agendamento, List<UnicoCheckBox> listaCheckBox) {
		String expressaoRegularHoras = AgendamentoRN.getInstance().getExpressaoRegularHoras(agendamento);

		// A null or empty hour expression leaves every box as it is.
		if (!Util.stringNullOrEmpty(expressaoRegularHoras)) {
			String[] arrayHoras = expressaoRegularHoras.split(XorStringDecoderA.decryptWithFixedKey(""));

			for (UnicoCheckBox unicoCheckBox : listaCheckBox) {
				String nomeCampo = unicoCheckBox.getNomeCampo();
				int idHora = Integer.parseInt(nomeCampo.substring(nomeCampo.indexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1,
						nomeCampo.length()));

				for (String horarioRegex : arrayHoras) {
					if (horarioRegex.contains("")) {
						horarioRegex = horarioRegex.split("")[0];
					}

					// The first token equal to the box's hour ticks it, and break skips the
					// remaining tokens. Boxes are never cleared here.
					if (idHora == Integer.parseInt(horarioRegex)) {
						unicoCheckBox.setSelected(true);
						break;
					}
				}
			}

		}
	}
}
