/*
 * Edit transaction for a manual batch that pairs LoteManualView with LoteManualRN and allows
 * printing. getObjeto takes the object built by the parent, copies the form table's entries into
 * it and, outside mode 2, fills exercise and month from the entered date. setIdBinding loads a
 * batch's entries and totals when an id is bound outside mode 0, locks the date in mode 2, and
 * otherwise clears the table.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteManual;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteManualItemRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteManualRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class LoteManualTransacao extends JanelaTransacao<LoteManualView>
{

	public static final long serialVersionUID = -1426558572833338765L;

	public LoteManualTransacao(String id, String titulo)
	{
		super(id, titulo);

		super.setTransacaoImprimivel(true);
		super.setFormPanel(new LoteManualView());

		super.setRegraNegocio(LoteManualRN.getInstance());
	}

	@Override
	protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException
	{
		LoteManual lote = (LoteManual) super.getObjeto();

		if (lote != null)
		{
			lote.setLancamentos(super.getFormPanel().getTableItens().getFonteDados());

			// Date at 15 of month 4 in a year with an open exercise sets that exercise's id and
			// month 4 via getMonthValue; if the exercise is missing or closed, both fields are
			// left as the parent produced them.
			if (super.getModo() != 2)
			{
				ExercicioContabil ex = ExercicioContabilRN.getInstance().buscaExercicioContabil(
						super.getFormPanel().getEditData().getLocalDate().getYear(),
						Contexto.getInstance().getFilial().getIdEmpresa());

				if (ex != null && !ex.isEncerrado())
				{
					lote.setIdExercicio(ex.getId());
					lote.setMes(MesContabil.getById(super.getFormPanel().getEditData().getLocalDate().getMonthValue()));
				}
			}
		}

		return lote;
	}

	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException
	{
		super.setIdBinding(id);

		// Null id or mode 0 clears the table model so rows from a previously bound batch do not
		// remain.
		if (id != null && super.getModo() != 0)
		{
			super.getFormPanel().getTableItens()
					.setFonteDados(LoteManualItemRN.getInstance().buscaPorIdLote((Long) id));

			// Totals are recalculated right after the entries are loaded so they match the new
			// rows.
			super.getFormPanel().totalizaValores();

			if (super.getModo() == 2)
				super.getFormPanel().getEditData().setEnabled(false);
		} else
			super.getFormPanel().getTableItens().getModelo().clear();

		// Data-changed event fires on both paths so the table redraws after a load or a clear.
		super.getFormPanel().getTableItens().fireTableDataChanged();
	}
}
