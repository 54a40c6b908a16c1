/*
 * Builds the user-facing status message for the scheduled backup job, including a free-space
 * summary for each configured backup directory. The schedule is loaded through the inherited
 * buscaAgendamento using the BACKUP task id. getMensagemUsuario chooses a message from the
 * schedule status and, for ATIVO and FALHOU, appends the text built by getStringEspacoLivre. That
 * text walks getListaDiretoriosBackup, which reads two system properties and drops null or empty
 * entries.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.BackupAgendadoCommonDAO;
import br.telnerio.commons.domain.pojo.BackupAgendado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.pojo.enuns.TarefaAgendamento;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

public class BackupAgendadoCommonRN extends AgendamentoCommonRN<BackupAgendado, BackupAgendadoCommonDAO> {
	
	public BackupAgendadoCommonRN() {
		super(new BackupAgendadoCommonDAO());
	}
	
	public BackupAgendadoCommonRN(BackupAgendadoCommonDAO backupAgendadoDAO) {
		super(backupAgendadoDAO);
	}
	
	public BackupAgendado buscaBackupAgendado() {
		return buscaAgendamento(TarefaAgendamento.BACKUP.getId());
	}
	
	/**
	 * Retorna a mensagem a ser mostrada para o usuário conforme o status do agendamento
	 * @param agendamento
	 * @return mensagem
	 */
	public String getMensagemUsuario(BackupAgendado agendamento) {
		String msgSucesso;
		if (agendamento != null) {
			// The space summary is computed before the status is checked, so the disk is queried
			// even when the final branch does not use it.
			String stringEspacoLivre = getStringEspacoLivre();			
			if (agendamento.getStatus() == StatusAgendamento.ATIVO) {
				// The completion timestamp is formatted twice, each time with a different pattern,
				// and wrapped in message text. A schedule with no completion time gets a fixed
				// message instead.
				if (agendamento.getDataFimExecucao() != null) {
					msgSucesso = XorStringDecoderB.decode("") + Util.localDateTime2String(agendamento.getDataFimExecucao(),
							"") + XorStringDecoderB.decode("") +  Util.localDateTime2String(agendamento.getDataFimExecucao(), XorStringDecoderB.decode(""));
				} else {
					msgSucesso = XorStringDecoderB.decode("");
				}
				// The summary is empty when no backup directory is configured, so nothing is
				// appended in that case.
				if (!Util.stringNullOrEmpty(stringEspacoLivre)) {
					msgSucesso = msgSucesso + stringEspacoLivre;
				}
			} else if (agendamento.getStatus() == StatusAgendamento.FALHOU) {
				msgSucesso = XorStringDecoderB.decode("");
				if (!Util.stringNullOrEmpty(stringEspacoLivre)) {
					msgSucesso = msgSucesso + stringEspacoLivre;
				}
			} else {
				msgSucesso = XorStringDecoderB.decode("");
			}
		} else {
			// A null schedule still yields a message rather than null, so callers can always
			// display the result.
			msgSucesso = XorStringDecoderB.decode("");
		}		
		return msgSucesso;	
	}
	
	private String getStringEspacoLivre() {	
		StringBuilder strb = new StringBuilder();
		// Each directory adds a new line holding its path followed by either its space figures or
		// a status text.
		for (String diretorio : getListaDiretoriosBackup()) {
			strb.append("\n");
			strb.append(XorStringDecoderB.decode(""))
			.append(diretorio).append(XorStringDecoderB.decode(""));
			BigDecimal espacoLivre = Util.getEspacoLivre(diretorio);
			BigDecimal espacoTotal = Util.getEspacoTotal(diretorio);			
			// Free space below Util.DEZ is treated as unusable. In that case only the directory's
			// existence is reported.
			if (espacoLivre.compareTo(Util.DEZ) >= 0) {
				// The positive-total check keeps the percentage division below from dividing by
				// zero.
				if (espacoLivre.compareTo(BigDecimal.ZERO) > 0 && espacoTotal.compareTo(BigDecimal.ZERO) > 0) {
					strb.append(XorStringDecoderB.decode(""));
					// Large values are divided by Util.MIL_VINTE_QUATRO and shown as whole
					// numbers. For example, 2560 at scale 0 gives 2.5, which HALF_EVEN rounds to
					// 2. Smaller values keep one decimal place.
					if(espacoLivre.compareTo(Util.MIL_VINTE_QUATRO) >= 0) {
						strb.append(espacoLivre.divide(Util.MIL_VINTE_QUATRO, RoundingMode.HALF_EVEN).setScale(0,
							RoundingMode.HALF_EVEN)).append(XorStringDecoderB.decode(""));
					} else {
						strb.append(espacoLivre.setScale(1, RoundingMode.HALF_EVEN)).append(XorStringDecoderB.decode(""));
					}					
					// The ratio is taken to four decimal places before scaling. For example,
					// 250/1000 gives 0.2500, which is then multiplied by Util.CEM and shown with
					// two decimals.
					BigDecimal percentual = espacoLivre.divide(espacoTotal, 4, RoundingMode.HALF_EVEN).multiply(Util.CEM);
					strb.append(XorStringDecoderB.decode(""))
					.append(percentual.setScale(2, RoundingMode.HALF_EVEN))
					.append("");
				}				
			} else {				
				// Tells a missing directory apart from an existing one that lacks space, each with
				// its own text.
				File f = new File(diretorio);
				if (f.exists()) {
					strb.append(XorStringDecoderB.decode(""));
				} else {
					strb.append(XorStringDecoderB.decode(""));
				}
			}			
		}
		return strb.toString();
	}
	
	public static BackupAgendadoCommonRN getInstance() {
		// Returns the pooled instance from PoolRegraNegocio rather than constructing a new rule
		// object.
		return PoolRegraNegocio.getInstance().getRegraNegocio(BackupAgendadoCommonRN.class);
	}
	
	public List<String> getListaDiretoriosBackup() {
		// Order is kept: the first property's directory comes before the second. removeAll strips
		// every null and empty occurrence, so the list can be empty.
		List<String> diretorios = new ArrayList<>();		
		diretorios.add(PropriedadeRN.getInstance().getPropriedade((Filial) null, 18));
		diretorios.add(PropriedadeRN.getInstance().getPropriedade((Filial) null, 669));
		diretorios.removeAll(Collections.singleton(null));
		diretorios.removeAll(Collections.singleton(""));
		return diretorios;
	}

}
