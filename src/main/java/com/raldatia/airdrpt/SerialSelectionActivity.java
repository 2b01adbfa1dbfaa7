/*
 * Lets the user dial an aircraft serial number on up to five wheels and stores it on the shared
 * current damage report. onCreate wires the next button and sets up the wheels for the current
 * model code, then bindSerial presets the wheels from any serial already stored. On next, the
 * wheel values are joined, parsed to an int and checked by validateSerial against per-airplane,
 * per-model ranges or lists. Only a passing serial is saved, with a prefix for one airplane name,
 * before the activity finishes; a failing one shows an alert and the activity stays open. Every
 * step dereferences the current report and its model without a null check, so both must be set
 * before this activity starts.
 */
package com.raldatia.airdrpt;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.raldatia.airdrpt.domain.Airplane;
import com.raldatia.airdrpt.domain.Model;
import com.raldatia.airdrpt.helper.AlertDialogHelper;
import com.raldatia.airdrpt.helper.CurrentDamageReportHelper;
import com.raldatia.airdrpt.view.ActionBarView;

import java.util.Arrays;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SerialSelectionActivity extends BaseActivity {

	private final static String _TAG = SerialSelectionActivity.class.getSimpleName();
	
	// UI references.
	private Button _nextButton;

	/**
	 * Wheel 1 is shown only for model code "300". Wheels 2 to 4 always hold digits, and wheel 5
	 * holds a digit or, for codes "31" and "55C", a letter.
	 */
	private WheelView _serialNumber1WheelView;
	private WheelView _serialNumber2WheelView;
	private WheelView _serialNumber3WheelView;
	private WheelView _serialNumber4WheelView;
	private WheelView _serialNumber5WheelView;
	

	/**
	 * Letter choices for wheel 5, indexed by wheel position; picking the first, empty entry
	 * appends nothing to the serial.
	 */
	String[] _lettersWheelList = new String[] {"", "A", "B", "C", "D"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serial_selection);
		
		// Initialize the ActionBar.
		initActionBarView();
		
		// Initialize the next button.
		_nextButton = (Button) findViewById(R.id.nextButton);
		// The listener reads the wheel fields only when clicked, after onCreate has assigned them
		// further down.
		_nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Generate a string containing the picked serial number.
				String modelCode = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel().getCode();
				
				String serial = "";
				String serialLetter = "";
				
				// Model "300" uses five digits starting at wheel 1, and every other code starts at
				// wheel 2.
				if (modelCode.equals("300"))
					serial = String.valueOf(_serialNumber1WheelView.getCurrentItem());
				
				serial = serial + String.valueOf(_serialNumber2WheelView.getCurrentItem());
				serial = serial + String.valueOf(_serialNumber3WheelView.getCurrentItem());
				serial = serial + String.valueOf(_serialNumber4WheelView.getCurrentItem());
				// For code "31" with wheels 0, 3, 3 and letter index 1, serial is "033" and
				// serialLetter is "A".
				if (modelCode.equals("31") || modelCode.equals("55C"))
					serialLetter = _lettersWheelList[_serialNumber5WheelView.getCurrentItem()];
				else
					serial = serial + String.valueOf(_serialNumber5WheelView.getCurrentItem());
				

				// Try to convert the serial to an integer.
				int serialInt = 0;
				try {
					// Leading zeros are dropped, so "033" becomes 33. If parsing fails, serialInt
					// stays 0 and is validated as 0.
					serialInt = Integer.parseInt(serial);
				}
				catch (Exception ex) {
					Log.e(_TAG, "Error converting serial to integer : " + ex.getMessage());
				}
				
				// Validate serial number.
				if (validateSerial(
						CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane(),
						CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel(),
						serialInt,
						serialLetter)) {
					
					// The prefix applies only when the airplane's upper-cased name matches the
					// same string used in validateSerial.
					Airplane plane = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getAirplane();
					String prefix = "";
					if (plane.getName().toUpperCase().equals("LEARJET")) {
						Model m = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel();
						// Codes "40", "70" and "75" share the prefix "45-", and any other code
						// uses itself; for example, code "31" stores "31-033A".
						prefix = m.getCode().equals("40") || m.getCode().equals("70") || m.getCode().equals("75") ? "45-" : m.getCode() + "-" ;
					}
					
					// Set the selected serial number to the currentDamageReport object.
					CurrentDamageReportHelper.getInstance().getCurrentDamageReport().setSerial(prefix + serial + serialLetter);
					
					// Close the activity.
					finish();
					
				}
				
				
			}
		});
		
		// Get the serial wheel views.
		_serialNumber1WheelView = (WheelView) findViewById(R.id.serialNumber1WheelView);
		_serialNumber2WheelView = (WheelView) findViewById(R.id.serialNumber2WheelView);
		_serialNumber3WheelView = (WheelView) findViewById(R.id.serialNumber3WheelView);
		_serialNumber4WheelView = (WheelView) findViewById(R.id.serialNumber4WheelView);
		_serialNumber5WheelView = (WheelView) findViewById(R.id.serialNumber5WheelView);
		
		// Define the serial wheel view items.
		NumericWheelAdapter numberAdapter = new NumericWheelAdapter(this, 0, 9);
		numberAdapter.setItemResource(R.layout.wheel_item_number);
		numberAdapter.setItemTextResource(R.id.number_item);
		
		_serialNumber1WheelView.setViewAdapter(numberAdapter);
		_serialNumber2WheelView.setViewAdapter(numberAdapter);
		_serialNumber3WheelView.setViewAdapter(numberAdapter);
		_serialNumber4WheelView.setViewAdapter(numberAdapter);
		_serialNumber5WheelView.setViewAdapter(numberAdapter);
		
		// Define the letter wheel view items.
		String modelCode = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel().getCode();
		// For model "300" wheel 1 starts at 2; bindSerial overrides this when a serial is already
		// stored.
		if (CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel().getCode().equals("300")) {
			// Show the first wheel and default it to 2 when model is 300.
			_serialNumber1WheelView.setCurrentItem(2);
			_serialNumber1WheelView.setVisibility(View.VISIBLE);
		}
		else {
			_serialNumber1WheelView.setVisibility(View.GONE);
			
			if (modelCode.equals("31") || modelCode.equals("55C")) {
				// The letter adapter replaces the numeric one on wheel 5 only, so its positions
				// index _lettersWheelList.
				ArrayWheelAdapter<String> letterAdapter = new ArrayWheelAdapter<String>(this, _lettersWheelList);
				_serialNumber5WheelView.setViewAdapter(letterAdapter);
			}
		}

		// Runs after the adapters are set, so each wheel position refers to the final item list.
		bindSerial();
		
	}
	
	/**
	 * Reverses the click handler: it splits a stored serial back into wheel positions, one
	 * character per wheel.
	 */
	private void bindSerial() {

		// Get the current serial from the damageReport.
		String serial = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getSerial();
		String modelCode = CurrentDamageReportHelper.getInstance().getCurrentDamageReport().getModel().getCode();
		
		// A null or empty serial leaves every wheel at its default.
		if (!TextUtils.isEmpty(serial)) {
			// If we have written a - we are taking the string after the -.
			if(serial.indexOf("-") > -1)
				serial = serial.substring(serial.indexOf("-") + 1);
			
			// Any text up to the first "-" has been cut off above, so "31-033A" is read as "033A".
			try {
				// Model "300" reads five digits, at string positions 0 to 4, into wheels 1 to 5.
				if (modelCode.equals("300")) {
					_serialNumber1WheelView.setCurrentItem(Integer.parseInt(serial.substring(0, 1)));
					_serialNumber2WheelView.setCurrentItem(Integer.parseInt(serial.substring(1, 2)));
					_serialNumber3WheelView.setCurrentItem(Integer.parseInt(serial.substring(2, 3)));
					_serialNumber4WheelView.setCurrentItem(Integer.parseInt(serial.substring(3, 4)));
					_serialNumber5WheelView.setCurrentItem(Integer.parseInt(serial.substring(4, 5)));
				}
				else {
					_serialNumber2WheelView.setCurrentItem(Integer.parseInt(serial.substring(0, 1)));
					_serialNumber3WheelView.setCurrentItem(Integer.parseInt(serial.substring(1, 2)));
					_serialNumber4WheelView.setCurrentItem(Integer.parseInt(serial.substring(2, 3)));
					
					// Finds the index of the fourth character in the letter list; "033A" gives 1,
					// and no match leaves i equal to the list length. A three-character remainder
					// makes substring throw, which skips the wheel 5 update.
					if (modelCode.equals("31") || modelCode.equals("55C")) {
						int i = 0;
						for (String s : _lettersWheelList) {
							if (s.equals(serial.substring(3, 4)))
								break;
							i++;
						}
						_serialNumber5WheelView.setCurrentItem(i);
					}
					else
						_serialNumber5WheelView.setCurrentItem(Integer.parseInt(serial.substring(3, 4)));
				}
			} catch (Exception e) {
				// Any parse or index error is only logged; wheels set before the error keep their
				// new positions.
				Log.e(_TAG, "Erreur : " + e.getMessage());
			}
		}
	}
	
	// ============================================================================
	// Private methods
	// ============================================================================
	
	/**
	 * Initialize the ActionBar.
	 */
	private void initActionBarView() {
		// Initialize the ActionBar.
		ActionBarView actionBarView = (ActionBarView)findViewById(R.id.actionBarView);
		actionBarView.setTitle(this.getString(R.string.activity_serial_selection_actionbar_title));
		// The action bar shows no back button here, but the system back key still works through
		// onBackPressed.
		actionBarView.setIsBackEnabled(false);
		actionBarView.setIsAddEnabled(false);
		actionBarView.initActionBar();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	// ============================================================================
	// Validate serial number
	// ============================================================================
	private boolean validateSerial(Airplane airplane, Model model, int serialInt, String serialLetter) {
		
		// Starts false, and each branch only sets it true, except the code "31" letter rule.
		// Unknown codes under the first two airplane names stay false, and under any other name
		// they pass.
		boolean isValid = false;
		if (airplane.getName().toUpperCase().equals("GLOBAL EXPRESS")) {
			if (model.getCode().equals("700")) {
				// For this model code, any value from 9001 to 9999 passes.
				if (serialInt >= 9001 && serialInt <= 9999)
					isValid = true;
			}
			else if (model.getCode().equals("XRS")) {
				// Passes by range, or by exact list membership below it; for example, 9500 passes,
				// 9159 passes and 9160 fails.
				if (serialInt >= 9430 && serialInt <= 9999)
					isValid = true;
				else if (Arrays.asList(9159, 9162, 9163, 9165, 9167, 9169, 9171, 9173, 9175, 9177, 9179, 9181, 9183, 9184, 9185, 9187, 
					9189, 9191, 9193, 9194, 9195, 9196, 9197, 9199, 9200, 9202, 9203, 9205, 9208, 9210,
					9213, 9215, 9218, 9220, 9223, 9225, 9228, 9230, 9232, 9234, 9235, 9236, 9237, 9238,
					9239, 9240, 9242, 9244, 9246, 9247, 9248, 9250, 9251, 9252, 9253, 9254, 9256, 9258,
					9259, 9260, 9262, 9264, 9266, 9267, 9268, 9270, 9272, 9274, 9276, 9277, 9278, 9280,
					9281, 9283, 9284, 9286, 9287, 9290, 9291, 9292, 9294, 9296, 9297, 9299, 9300, 9303,
					9304, 9306, 9307, 9309, 9310, 9312, 9314, 9316, 9317, 9319, 9320, 9322, 9323, 9324, 
					9326, 9327, 9329, 9331, 9332, 9333, 9335, 9336, 9338, 9339, 9341, 9342, 9344, 9345, 
					9347, 9348, 9349, 9351, 9352, 9354, 9355, 9357, 9358, 9360, 9361, 9362, 9364, 9365, 
					9367, 9368, 9369, 9371, 9374, 9375, 9377, 9378, 9380, 9384, 9385, 9387, 9388, 9390, 
					9391, 9393, 9394, 9396, 9397, 9399, 9402, 9403, 9406, 9407, 9409, 9410, 9412, 9413, 
					9415, 9416, 9419, 9420, 9422, 9423, 9426, 9428, 9429).contains(serialInt))
					isValid = true;
			}
			else if (model.getCode().equals("5000")) {
				// This model code has no range and only passes by exact list membership.
				if (Arrays.asList(9127, 9130, 9140, 9149, 9152, 9154, 9155, 9156, 9157, 9158, 9160, 9161, 
					9164, 9166, 9168, 9170, 9172, 9174, 9176, 9178, 9180, 9182, 9186, 9188, 9190, 9192, 
					9198, 9201, 9204, 9206, 9207, 9209, 9211, 9212, 9214, 9216, 9217, 9219, 9221, 9222, 
					9224, 9226, 9227, 9229, 9231, 9233, 9241, 9243, 9245, 9249, 9255, 9257, 9261, 9263, 
					9265, 9269, 9271, 9273, 9275, 9279, 9282, 9285, 9288, 9289, 9293, 9295, 9298, 9301, 
					9302, 9305, 9308, 9311, 9315, 9318, 9321, 9325, 9328, 9330, 9334, 9337, 9340, 9343, 
					9346, 9350, 9353, 9356, 9359, 9363, 9366, 9370, 9372, 9373, 9376, 9379, 9382, 9383, 
					9389, 9392, 9395, 9398, 9400, 9404, 9405, 9408, 9411, 9417, 9418, 9421, 9424, 9425, 
					9427, 9430, 9431, 9998).contains(serialInt))
					isValid = true;
			}
			else if (model.getCode().equals("5000 - Global Vision Flight Deck")) {
				// Range from 9684, otherwise exact membership in the list.
				if (serialInt >= 9684 && serialInt <= 9999)
					isValid = true;
				else if (Arrays.asList(9386, 9401, 9445, 9446, 9449, 9453, 9454, 9457, 9458, 9461, 9462, 9465, 9468, 9477, 9480, 9483, 
						9486, 9489, 9492, 9495, 9498, 9501, 9504, 9508, 9513, 9516, 9520, 9528, 9531, 9534, 9536,
						9539, 9542, 9544, 9547, 9550, 9552, 9555, 9558, 9560, 9563, 9565, 9566, 9569, 9571, 9575,
						9578, 9581, 9584, 9586, 9589, 9592, 9594, 9597, 9600, 9602, 9605, 9608, 9610, 9613, 9616,
						9618, 9621, 9623, 9625, 9627, 9629, 9633, 9636, 9639, 9642, 9644, 9647, 9650, 9652, 9655,
						9658, 9660, 9663, 9666, 9668, 9671, 9674, 9676, 9679, 9681, 9683).contains(serialInt))
					isValid = true;
			}
			else {
				// Any other code under the first airplane name uses this range from 9686 plus its
				// own list.
				if (serialInt >= 9686 && serialInt <= 9999)
					isValid = true;
				else if (Arrays.asList(9313, 9381, 9432, 9433, 9434, 9435, 9436, 9437, 9438, 9439, 9440, 9441, 9442, 9443, 9444, 9447, 
											9448, 9450, 9451, 9452, 9455, 9456, 9459, 9460, 9463, 9464, 9466, 9467, 
											9469, 9470, 9471, 9472, 9473, 9474, 9475, 9476, 9478, 9479, 9481, 9482, 
											9484, 9485, 9487, 9488, 9490, 9491, 9493, 9494, 9496, 9497, 9499, 9500, 
											9502, 9503, 9505, 9506, 9507, 9509, 9510, 9511, 9512, 9514, 9515, 9517, 
											9518, 9519, 9521, 9522, 9523, 9524, 9525, 9526, 9528, 9529, 9530, 9532, 
											9533, 9535, 9537, 9538, 9540, 9541, 9543, 9545, 9546, 9548, 9549, 9551, 
											9553, 9554, 9556, 9557, 9559, 9561, 9562, 9564, 9567, 9568, 9570, 9572, 
											9573, 9574, 9576, 9577, 9579, 9580, 9582, 9583, 9585, 9587, 9588, 9590, 
											9591, 9593, 9595, 9596, 9598, 9599, 9601, 9603, 9604, 9606, 9607, 9609, 
											9611, 9612, 9614, 9615, 9617, 9619, 9620, 9622, 9624, 9626, 9628, 9630, 
											9631, 9632, 9634, 9635, 9637, 9638, 9640, 9641, 9643, 9645, 9646, 9648, 
											9649, 9651, 9653, 9654, 9656, 9657, 9659, 9661, 9662, 9664, 9665, 9667, 
											9669, 9670, 9672, 9673, 9675, 9677, 9678, 9680, 9682, 9684, 9685).contains(serialInt))
					isValid = true;
			}
		}
		else if (airplane.getName().toUpperCase().equals("LEARJET")) {
			if (model.getCode().equals("31")) {
				// A letter is allowed only with serial 33: 33 with "A" passes, while 12 with "A"
				// fails even though 12 is in range.
				if (serialInt >= 1 && serialInt <= 34)
					isValid = true;
				if (serialInt != 33 && !serialLetter.equals(""))
					isValid = false;
			}
			else if (model.getCode().equals("31A")) {
				if (serialInt >= 35 && serialInt <= 242)
					isValid = true;
			}
			else if (model.getCode().equals("35")) {
				if (serialInt >= 1 && serialInt <= 66)
					isValid = true;
			}
			else if (model.getCode().equals("35A")) {
				if (serialInt >= 66 && serialInt <= 676)
					isValid = true;
			}
			else if (model.getCode().equals("36")) {
				if (serialInt >= 1 && serialInt <= 17)
					isValid = true;
			}
			else if (model.getCode().equals("36A")) {
				if (serialInt >= 18 && serialInt <= 63)
					isValid = true;
			}
			else if (model.getCode().equals("40")) {
				if (serialInt >= 2001 && serialInt <= 2133)
					isValid = true;
			}
			else if (model.getCode().equals("45")) {
				if (serialInt >= 1 && serialInt <= 455)
					isValid = true;
			}
			else if (model.getCode().equals("55")) {
				if (serialInt >= 1 && serialInt <= 126)
					isValid = true;
			}
			else if (model.getCode().equals("55B")) {
				if (serialInt >= 127 && serialInt <= 134)
					isValid = true;
			}
			else if (model.getCode().equals("55C")) {
				// 135 and 147 pass with any letter, but 139 passes only with "A"; 139 with no
				// letter fails.
				if (serialInt == 135 || serialInt == 147)
					isValid = true;
				else if (serialInt == 139 && serialLetter.equals("A"))
					isValid = true;
			}
			else if (model.getCode().equals("60")) {
				if (serialInt >= 1 && serialInt <= 430)
					isValid = true;
			}
			else if (model.getCode().equals("70")) {
				if (serialInt >= 2134 && serialInt <= 4000)
					isValid = true;
			}
			else if (model.getCode().equals("75")) {
				if (serialInt >= 456 && serialInt <= 2000)
					isValid = true;
			}
		}
		else {
			// Any airplane name not matched above is checked by model code alone.
			if (model.getCode().equals("300")) {
				if (serialInt >= 20001 && serialInt <= 29990)
					isValid = true;
			}
			else if (model.getCode().equals("600")) {
				if (serialInt >= 1004 && serialInt <= 1085)
					isValid = true;
			}
			else if (model.getCode().equals("601")) {
				if (serialInt >= 3001 && serialInt <= 5194)
					isValid = true;
			}
			else if (model.getCode().equals("604")) {
				if (serialInt >= 5301 && serialInt <= 5665)
					isValid = true;
			}
			else if (model.getCode().equals("605")) {
				if (serialInt >= 5701 && serialInt <= 5990)
					isValid = true;
			}
			else {
				// Model codes not listed here are accepted without a range check.
				isValid = true;
			}
		}
		
		// A failed check alerts the user and returns false, so the click handler neither saves the
		// serial nor finishes.
		if (!isValid) {
			AlertDialogHelper.newAlertDialog(this.getString(R.string.alert_dialog_generic_missing_field_title),
					this.getString(R.string.activity_serial_selection_invalid_choice), this).show();
		}
		
		return isValid;
	}
	

}
